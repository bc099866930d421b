/*
 * Runs a camera-based live face check and turns its outcome into either a login request or a
 * result event for the caller. The FaceDetector gets the TextureView once layout has finished, and
 * numbered messages handled in processMessage drive every later step. With a login session,
 * success sends the capture to AUTH_LOGIN; the reply either continues the auth chain through
 * AuthHelper, or gives a JWT that leads to a user info fetch, a saved login and MainActivity.
 * Without a session, the outcome is posted as a QrResult event keyed by authType. Failure and
 * timeout hand over to InAppAuthFaceFailActivity.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.SplashActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.activity.auth.sms.AuthCodeActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.PromptDialog;
import com.ixvifen.eaccount.utils.AuthHelper;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.ImageEncoder;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.evvemex.vincent.common.FaceDetector;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class InAppAuthFaceActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    //活体人脸检测
    //最终选中活体文件的提示文本
    TextView tipText;
    //提示的动画drawable
    AnimationDrawable loadingAnimation;
    //动画loadingImageView
    private ImageView loadingView;
    //震动的ObjectAnimator
    ObjectAnimator shakeAnimator;
    /**
     * Login session from the "auth_session" extra; when empty, results leave as QrResult events
     * instead of a login request. Message 4 replaces it with the session in the login reply.
     */
    String sessionId;
    private TextureView cameraView;
    FaceDetector faceDetector;
    //是否开始活体判断
    boolean detectionStarted = false;
    int frameCount = 0;
    int compareCount = 0;
    boolean faceMatched = false;
    boolean mouthOpened = false;
    long nextFrameTime = 0;
    PreferenceStore sessionPrefs;
    /**
     * Capture path that sendResult passes to noticeService and to the 10006/20006 events.
     */
    String imagePath;
    PreferenceStore prefs;
    /**
     * Caller's auth kind from "auth_type", 0 when absent; sendResult maps 10001–50001 to events,
     * and onStop reads 30001.
     */
    private int authType;
    /**
     * Makes messages 2 and 3 open the fail screen at most once between them.
     */
    private boolean failHandled;
    /**
     * Makes message 1 run sendResult(true) at most once; onStop also reads it to decide whether
     * the splash screen closes.
     */
    private boolean authSucceeded;


    /**
     * jwt, epToken, userId and optKey are filled from the login reply in message 4 and saved
     * together in message 6.
     */
    private String jwt;
    private String epToken;
    private String userId;
    private String optKey;


    /**
     * 人脸验证成功
     */
    public void noticeService(String authData, String path) {
        // The progress tip stays up until message 4 or 5 dismisses it.
        getProgressTip().show();
        AuthLoginReq req = null;
        // The server-side face request is built only when the SSO VPN port flag is set, the face
        // auth type is "server" and authData is "face"; every other case uses buildAuthRequest.
        if (prefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
            //先获取人脸识别是在本地还是在服务器
            String faceType = prefs.getString(
                    "KEY.FACE.AUTH.TYPE");
            Log.i("lihua", "noticeService:" + faceType);
            //在baseimg 人脸识别在服务器
            if ("server".equals(faceType) && "face".equals(authData)) {
                req = buildFaceRequest(authData, path);
            } else {
                req = buildAuthRequest(authData, path);
            }
        } else {
            req = buildAuthRequest(authData, path);
        }
        // No request when the capture could not be read as a picture.
        if (req == null) {
            // Message 5 dismisses progress, toasts the text and finishes the screen.
            getHandler().obtainMessage(5, "人脸图片读取失败").sendToTarget();
            return;
        }
        // The reply goes to LoginResultCallback; case 4 of processMessage expects an AuthLoginRsp
        // in msg.obj.
        HttpConnector.request(ApiPaths.AUTH_LOGIN,
                req,
                "POST",
                HttpConnector.getBaseUrl(2),
                AuthLoginRsp.class, new LoginResultCallback(this));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 此处必须在setContentView前调用
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        // With the default 0, no case in sendResult matches, so no event is posted.
        authType = getIntent().getIntExtra("auth_type", 0);
        sessionId = getIntent().getStringExtra("auth_session");

        // Order matters: initView finds tipText and loadingView, initAnimation uses loadingView
        // and creates prefs, and initFaceDetector writes to tipText.
        initView();
        initAnimation();
        initFaceDetector();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        faceDetector.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // onGlobalLayout fires on every layout pass, so the listener is removed first and the
        // camera is set up only once.
        cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The camera starts only after the TextureView has been laid out.
        faceDetector.initCamera(cameraView);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        faceDetector.onPause();
        // Animations are stopped only if initAnimation has created them.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestcode, @NonNull String[] permission, @NonNull int[] grantResult) {
        switch (requestcode) {
            // 13 is the request code sent from checkCameraPermission.
            case 13:
                if (grantResult.length > 0
                        && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("已成功授权");
                    // Once permission is granted, face auth restarts through AuthHelper with the
                    // current session.
                    AuthHelper.getInstance().faceAuth(this, sessionId);

                } else {
                    showPermissionDeniedDialog();
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 重新开始活体检测
        detectionStarted = false;
        frameCount = 0;
        compareCount = 0;
        faceMatched = false;
        mouthOpened = false;
        nextFrameTime = 0;
        faceDetector.onResume();
        sessionPrefs = new PreferenceStore(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen finishes whenever it stops, so leaving it abandons the check.
        finish();
        // For auth type 30001, stopping before success also closes SplashActivity if its static
        // instance is set.
        if (authType == 30001 && !authSucceeded && SplashActivity.instance != null) {
            SplashActivity.instance.finish();
        }
    }
    /**
     * Returns the raw bytes, with the array sized from file.length(). A missing
     * file has length 0 and gives an empty array, and so does a read error.
     */
    public byte[] readFileBytes(String fileName) {
        File file = new File(fileName);
        byte[] data = new byte[Long.valueOf(file.length()).intValue()];
        try {
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(data);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return new byte[0];
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return data;
    }
    /**
     * This dialog only informs the user; its single button goes to EmptyDialogClickListener.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new EmptyDialogClickListener(this))
                .show();
    }

    private void initFaceDetector() {
        InAppFaceDetectorCallback faceCallback = new InAppFaceDetectorCallback(this);
        faceDetector = new FaceDetector(this, faceCallback);
        // The detector is configured here, before onGlobalLayout hands it the camera view.
        faceDetector.setMotionSum(1);
        faceDetector.setMouthMotionType(true);
        tipText.setText("请正视前置摄像头");
    }

    private void initView() {
        setContentView(2131361833, true, true, false);
        setTitleText("人脸识别");
        hideLeftBtn();
        setRightText("取消认证");

        // The "取消认证" right button is handled by FaceExitClickListener.
        setRightBtnListener(new FaceExitClickListener(this));

        cameraView = (TextureView) findViewById(R.id.tv_main);
        // Registers onGlobalLayout, which is what starts the camera.
        cameraView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        tipText = (TextView) findViewById(R.id.tv_tip);
        loadingView = (ImageView) findViewById(R.id.iv_loading);

    }

    private void initAnimation() {
        // prefs is read by noticeService and buildAuthRequest, so it must exist before any request
        // is built.
        prefs = new PreferenceStore(this);
        // 设置loading动画的bg
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(2131165273);
        loadingView.setBackgroundDrawable(loadingAnimation);
        // 设置震动属性动画
        float defaultX = loadingView.getTranslationX();
        // Keyframes -700, -700, default over 500 ms: with a default of 0, the view sits 700 px
        // left for the first 250 ms, then slides back to 0 in the last 250 ms.
        float firstX = -700;
        float secondX = -700;
        shakeAnimator = ObjectAnimator.ofFloat(loadingView, "translationX", firstX, secondX, defaultX);
        shakeAnimator.setDuration(500);
        // 添加监听器
        shakeAnimator.addListener(new ShakeAnimatorListener(this));

    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!authSucceeded) {
                    authSucceeded = true;
                    sendResult(true);
                    // Without a session the event has already been posted, so the screen closes;
                    // with a session it stays open for the login reply.
                    if (TextUtils.isEmpty(sessionId)) {
                        finish();
                    }
                }
                break;
            case 2:
                if (!failHandled) {
                    failHandled = true;
                    // The fail screen gets the same type and session, so its retry can reopen this
                    // screen unchanged.
                    Intent intent = new Intent(InAppAuthFaceActivity.this,
                            InAppAuthFaceFailActivity.class);
                    intent.putExtra("auth_type", authType);
                    intent.putExtra("auth_session", sessionId);
                    startActivity(intent);
                    finish();
                }
                break;
            case 3:
                if (!failHandled) {
                    failHandled = true;
                    Intent timeoutIntent = new Intent(InAppAuthFaceActivity.this, InAppAuthFaceFailActivity.class);
                    timeoutIntent.putExtra("auth_type", authType);
                    // TIMEOUT makes the fail screen show the network hint.
                    timeoutIntent.putExtra("TIMEOUT", true);
                    timeoutIntent.putExtra("auth_session", sessionId);
                    startActivity(timeoutIntent);
                    finish();
                }
                break;
            case 4: {
                getProgressTip().dismiss();
                AuthLoginRsp loginRsp = (AuthLoginRsp) msg.obj;
                // Later steps and any further auth use the session from the reply.
                sessionId = loginRsp.getEpsessionId();
                // An empty JWT means more auth steps remain; AuthHelper continues with the reply's
                // auth lists, and its callback checks camera permission again before the next face
                // check.
                if (TextUtils.isEmpty(loginRsp.getJwt())) {
                    AuthHelper.getInstance().continueAuth(this,
                            loginRsp.getAuthList(),
                            loginRsp.getAuthedList(), loginRsp.getEpsessionId(),
                            () -> checkCameraPermission(InAppAuthFaceActivity.this));
                } else {
                    // A JWT means the login is complete; the user info fetch and OTP registration
                    // run only after parseJwtInfo gives the user id and token.
                    jwt = loginRsp.getJwt();
                    optKey = loginRsp.getOptkey();
                    AuthHelper.getInstance().parseJwtInfo(loginRsp, (info) -> {
                        userId = info.userid;
                        epToken = info.eptoken;

                        fetchUserInfo(jwt); // 获取用户信息
                        OtpHelper.registerOtp(this, optKey);
                    });
                    getProgressTip().show(); // the screen closes with the user info reply (message 6)
                }
                break;
            }
            case 5: {
                // The screen finishes even when the error text is empty and no toast appears.
                getProgressTip().dismiss();
                String errMsg = (String) msg.obj;
                if (StringUtils.isNotEmpty(errMsg)) {
                    showToast(errMsg);
                }
                finish();
                break;
            }


            case 6: {
                getProgressTip().dismiss();
                GetCompanyUserInfoRsp rsp = (GetCompanyUserInfoRsp) msg.obj;
                // The login is saved before MainActivity starts, and syncAuthState runs after the
                // save.
                LoginStateHelper.saveLoginUser(this, rsp, userId, optKey, jwt, epToken);
                Intent toMainIntent = new Intent(this, MainActivity.class);
                startActivity(toMainIntent);
                finish();
                LoginStateHelper.syncAuthState(this);
                break;
            }
            case 7: {
                getProgressTip().dismiss();
                // Only a toast; the screen stays open, and msg.obj must be non-null for toString.
                String errMsg = msg.obj.toString();
                showToast(errMsg);
                break;
            }
            case 8: {
                getProgressTip().dismiss();
                // 免密唤醒方式登录：登录验证时，返回”正确“，且具备短信动态码验证方式”后续返回本类型消息
                AuthLoginRsp rsp = (AuthLoginRsp) msg.obj;
                // The mobile number is serialized with JsonUtils.toJson before being passed on as
                // the "mobile" extra.
                String mobile = JsonUtils.toJson(rsp.getAddtionalInfo().getMobileNum());
                String session = rsp.getEpsessionId();
                Intent toAuthCode = new Intent(this, AuthCodeActivity.class);
                toAuthCode.putExtra("formWhere", "LoginForPassWordActivity");
                toAuthCode.putExtra("weake_up_auth_type", "login");
                toAuthCode.putExtra("mobile", mobile);
                toAuthCode.putExtra("session", session);
                // AuthCodeActivity starts on top of this screen; this case does not finish it.
                startActivity(toAuthCode);
            }
            break;

        }
    }

    /**
     * 调用tencent的人脸识别对比
     *
     * @param filePath
     */
    final void compareFace(String filePath) {

        // Both timeouts are 20 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // One media type is used for both file parts.
        MediaType jpgType = MediaType.parse("multipart/form-data");

        File imageA = new File(filePath);
        RequestBody reqImageA = RequestBody.create(jpgType, imageA);

        // The second image is the cached face image whose name comes from the user info service.
        String peopleImageFile = FileStorageUtils.getImageCachePath(getUserInfoService().getFaceImageName());
        File imageB = new File(peopleImageFile);
        RequestBody reqImageB = RequestBody.create(jpgType, imageB);

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("APPID", "YOUR_APP_ID")
                .addFormDataPart("imageA", imageA.getName(), reqImageA)
                .addFormDataPart("imageB", imageB.getName(), reqImageB)
                .build();

        // The URL is routed through HttpConnector.routeOutsideUrl, and the Authorization header
        // takes the key held by the application.
        Request request = new Request.Builder()
                .url(HttpConnector.routeOutsideUrl("https://service.image.myqcloud.com/face/compare"))
                .addHeader("Authorization", EAccoutApplication.getInstance().getTencentKey())
                .header("Content-Type", "multipart/form-data")
                .post(body)
                .build();

        Call call = client.newCall(request);
        // The call is asynchronous; OkHttp runs FaceCompareCallback on a background thread.
        call.enqueue(new FaceCompareCallback(this));

    }

    private AuthLoginReq buildFaceRequest(String authData, String path) {
        Gson gson = new Gson();
        // 构造有噶饭数据Json字符串
        Map<String, String> authDataMap = new HashMap<>();
        // A failed read gives an empty array, decodeByteArray then returns null, and bitmapToJpeg
        // passes the null back, so the method returns null.
        byte[] faceByte = readFileBytes(path);
        Bitmap faceBitmap = BitmapFactory.decodeByteArray(faceByte, 0, faceByte.length);
        // The capture is re-encoded as JPEG at quality 100 whatever format the file had.
        byte[] faceWithoutLine = bitmapToJpeg(faceBitmap);
        if (faceWithoutLine == null) {
            return null;
        }
        // NO_WRAP keeps the Base64 on one line inside the JSON.
        String faceString = Base64.encodeToString(faceWithoutLine, Base64.NO_WRAP);
        authDataMap.put("faceData", faceString);
        // Builds {"faceData": "<base64>"} and parses it into authPara; unlike buildAuthRequest, no
        // device fingerprint is set.
        String faceAuth = gson.toJson(authDataMap);
        AuthLoginReq req = new AuthLoginReq();
        req.appId = "epass_app";
        req.requestType = "1";
        req.epsessionId = sessionId;
        req.authType = authData;
        req.authPara = JsonUtils.parseObject(faceAuth);
        req.device = "app";
        req.hostname = AppConfig.deviceModel;
        return req;
    }

    void sendResult(boolean success) {
        // 2、将验证结果发送出去
        // 3、等待结果回调
        com.orhanobut.logger.Logger.d("发送消息：" + success);
        // With a session, success goes to the login server; without one, it becomes an event.
        if (success) {
            // 连接统一认证平台
            if (!TextUtils.isEmpty(sessionId)) {
                // 请求成功，登录认证服务器
                // 请求进度动画
                noticeService("face", imagePath);
            } else {
                // Success codes are authType + 5, e.g. 10001 gives 10006; only 10001 and 20001
                // carry the image path.
                switch (authType) {
                    case 10001:
                        // 验证成功
                        EventBus.getDefault().post(new QrResult(10006, imagePath));
                        break;
                    case 20001:
                        // 验证成功
                        EventBus.getDefault().post(new QrResult(20006, imagePath));
                        break;
                    case 30001:
                        // 验证成功
                        EventBus.getDefault().post(new QrResult(30006));
                        break;
                    case 40001:
                        // 验证成功
                        EventBus.getDefault().post(new QrResult(40006));
                        break;
                    case 50001:
                        // 验证成功
                        EventBus.getDefault().post(new QrResult(50006));
                        break;

                    // Any other type, including the default 0, posts nothing.
                    default:
                        break;
                }
            }
        } else {
            // With a session, a failure posts no event.
            if (!TextUtils.isEmpty(sessionId)) {
                return;
            }
            // Failure codes are authType + 6, e.g. 30001 gives 30007.
            switch (authType) {
                case 10001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(10007));
                    break;
                case 20001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(20007));
                    break;
                case 30001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(30007));
                    break;
                case 40001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(40007));
                    break;
                case 50001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(50007));
                    break;

                default:
                    break;
            }
        }
    }

    private byte[] bitmapToJpeg(Bitmap bitmap) {
        // A null bitmap gives null, which callers treat as an unreadable image.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }

    private AuthLoginReq buildAuthRequest(String authData, String path) {
        Gson gson = new Gson();
        // 构造有Json字符串
        Map<String, String> authDataMap = new HashMap<>();
        // 对不同的情况进行区分
        switch (authData) {
            case "face":
                // 认证方式为人脸的情况，人脸认证存在以下几种情况：
                // 1.有个人人脸模型/人脸基准图
                if (prefs.getString("KEY.FACE.TYPE").equals("face")) {
                    // Face type "face": modelId is the encoded model's last 64 characters, e.g. a
                    // 100-character encoding sends characters 36–99; a shorter encoding is sent
                    // whole, and an empty one sends "1".
                    String faceModel = ImageEncoder.encode(getUserInfoService().getFaceModel());
                    if (StringUtils.isNotEmpty(faceModel)) {
                        if (faceModel.length() >= 64) {
                            authDataMap.put("modelId", faceModel.substring(faceModel.length() - 64, faceModel.length()));
                        } else {
                            authDataMap.put("modelId", faceModel);
                        }
                    } else {
                        authDataMap.put("modelId", "1");
                    }
                } else if (prefs.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
                    // 2.有基准图，基准图存储了人脸模型到TEE中，基本图通过sso／epass提供
                    String baseImg = prefs.getString("KEY.FACE.IMAGE");
                    // imageData is added only when a base image is stored; otherwise, as with any
                    // other face type, the map stays empty and authPara becomes {}.
                    if (StringUtils.isNotEmpty(baseImg)) {
                        authDataMap.put("imageData", baseImg);
                    }
                }
                break;

            case "voice":
                // The voice model id is sent when present, otherwise "1".
                String id = getUserInfoService().getVoiceModelId();
                if (StringUtils.isNotEmpty(id)) {
                    authDataMap.put("modelId", id);
                } else {
                    authDataMap.put("modelId", "1");
                }
                break;
            case "gesture":
                // 认证方式为手势
                authDataMap.put("modelId", path);
                break;
            default:
                authDataMap.put("modelId", "1");
                break;

        }
        String faceAuth = gson.toJson(authDataMap);

        String fingerPrint = DeviceInfo.getInstance().getDeviceId(InAppAuthFaceActivity.this);
        AuthLoginReq req = new AuthLoginReq();
        req.appId = "epass_app";
        req.requestType = "1";
        // The empty session set here is overwritten further down with sessionId, which may be
        // null.
        req.epsessionId = "";
        req.authType = authData;
        req.authPara = JsonUtils.parseObject(faceAuth);
        req.device = "app";
        req.hostname = AppConfig.deviceModel;

        req.epsessionId = sessionId;
        req.deviceFingerprint = fingerPrint;
        return req;
    }

    private void checkCameraPermission(Activity context) {
        // Three paths: permission already granted, a rationale dialog, or a direct request.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {

                PromptDialog uiDialog = new PromptDialog(context);
                uiDialog.setMessage("该权限主要为了使用相机进行拍照");
                // The two dialog buttons are handled by CameraPermissionClickListener and
                // PermissionDeniedClickListener.
                uiDialog.setPositiveButton("进行授权", new CameraPermissionClickListener(InAppAuthFaceActivity.this));
                uiDialog.setNegativeButton("算了吧", new PermissionDeniedClickListener(InAppAuthFaceActivity.this));
                uiDialog.show();
            } else {
                // The result comes back in onRequestPermissionsResult under code 13.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 13);
            }
        } else {
            // With permission already granted, face auth starts at once with the current session.
            AuthHelper.getInstance().faceAuth(context, sessionId);
        }
    }

    private void fetchUserInfo(String jwt) {
        GetCompanyUserInfoReq userReq = new GetCompanyUserInfoReq();
        userReq.jwt = jwt;
        // Only the JWT identifies the user; the token is left empty.
        userReq.token = "";
        // Case 6 expects a GetCompanyUserInfoRsp in msg.obj.
        HttpConnector.request(ApiPaths.GET_COMPANY_USER_INFO,
                userReq,
                "POST",
                HttpConnector.getBaseUrl(2),
                GetCompanyUserInfoRsp.class, new UserInfoResultCallback(this));

        // The same request object is also sent to the server version endpoint; the two calls are
        // issued one after the other.
        HttpConnector.request(ApiPaths.GET_SERVER_VERSION,
                userReq,
                "POST",
                HttpConnector.getBaseUrl(2),
                GetServerVersionRsp.class, new ServerVersionCallback(this));
    }
}

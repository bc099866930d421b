/*
 * Gesture verification used inside the app, in two modes chosen by whether an auth_session extra
 * is present. Without a session, it loads the saved gesture and reports success or cancellation to
 * other screens as QrResult events on EventBus, keyed by the auth_type extra. With a session, a
 * success sends the gesture data to the doAuth service, and replies come back as handler messages
 * to processMessage. From there the flow may go on to face authentication (after a camera
 * permission check), switch to SMS code entry, or fetch the user's info, save the login and open
 * MainActivity. Lockouts share the auth_gesture_fail_time preference with the wake-up gesture
 * screen.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.ui.gesture.GestureLockViewGroup;
import com.ixvifen.eaccount.utils.AuthHelper;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.ImageEncoder;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppAuthGestureActivity extends BaseActivity implements View.OnClickListener {
    private TextView tipView;
    private GestureLockViewGroup gestureLockView;
    private TextView cancelButton;
    /**
     * Comes from the auth_type extra and defaults to 0. The values 10001, 20001, 30001 and 50001
     * select which events postAuthEvent posts, and any other value posts nothing. The value 30001
     * also changes the layout and makes onStop close the screen.
     */
    private int authType;
    /**
     * Set only after a successful verification; onStop reads it to decide whether the splash
     * screen must also close.
     */
    private boolean verified;
    /**
     * Empty means local mode. In session mode it is replaced by the session id from each login
     * reply (message 1), so later steps use the server's current session.
     */
    String authSession;
    PreferenceStore preferences;
    /**
     * This field, optKey, userId and epToken are filled while handling message 1 and saved
     * together when message 3 arrives.
     */
    private String jwt;
    private String optKey;
    private String userId;
    private String epToken;

    /**
     * 初始化控件
     */
    private void initViews() {
        setContentView(2131361836, true, true, false);
        gestureLockView = findViewById(2131230907);
        tipView = findViewById(2131231200);
        cancelButton = findViewById(2131231191);
        cancelButton.setOnClickListener(this);
        // In mode 30001 the screen gets its own cancel button and no top-left button. Otherwise
        // the back button goes to InAppAuthCancelListener.
        if (authType == 30001) {
            cancelButton.setVisibility(View.VISIBLE);
            hideLeftBtn();
        } else {
            setBackBtnListener(new InAppAuthCancelListener(this));
            setTitleText("手势验证");
        }
        hideTopLine();
        // Uses the same countdown as the wake-up screen. A lockout stored 45 s ago shows "retry in
        // 15 seconds", and 60 s or more shows the normal prompt.
        int time = DateUtils.secondsSince(UserPrefs.getInstance()
                .getLong("auth_gesture_fail_time"));
        String text;
        if (time >= 60) {
            text = "请输入手势";
            int colorId = 2131034192;
            showTip(text, colorId);
        } else {
            text = "您已验证错误5次，请" + (60 - time) + "秒后尝试";
            int colorId = 2131034233;
            showTip(text, colorId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131231191) {
            // With a session set, postAuthEvent posts nothing; the screen closes in both modes.
            postAuthEvent(false);
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        authType = this.getIntent().getIntExtra("auth_type", 0);
        authSession = this.getIntent().getStringExtra("auth_session");
        initViews();
        initData();
        bindGestureListener();
    }

    private void bindGestureListener() {
        gestureLockView
                .setOnGestureLockViewListener(new InAppAuthGestureListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 13 matches the request made in requestCameraPermission.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("已成功授权");
                // Once permission is granted, face authentication resumes with the session kept
                // from the last login reply.
                AuthHelper.getInstance().faceAuth(this, authSession);
            } else {
                showCameraPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In mode 30001 the screen never survives leaving the foreground. For example, pressing
        // home before verifying closes both this screen and the splash screen.
        if (authType == 30001) {
            finish();
            if (!verified && SplashActivity.instance != null) {
                SplashActivity.instance.finish();
            }
        }
    }

    private void showCameraPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new EmptyDialogClickListener(this))
                .show();
    }

    /**
     * Filled only in local mode; in session mode it stays an empty list.
     */
    List<Integer> gesturePattern = new ArrayList<Integer>();
    /**
     * Shown in the "chances left" tip and reset to 5 after a lockout or a success.
     */
    int remainingAttempts = 5;

    private void initData() {
        preferences = new PreferenceStore(this);
        // Only local mode needs the saved gesture. Without one there is nothing to compare
        // against, so the screen closes.
        if (TextUtils.isEmpty(authSession)) {
            String gesture = EAccoutApplication.getInstance().getUS()
                    .getGesturePassword();
            if (StringUtils.isEmpty(gesture)) {
                finish();
            }
            gesturePattern = StringUtils.toIntegerList(gesture);

            if (StringUtils.isEmpty(gesturePattern)) {
                finish();
            }
        }
    }

    void handleVerifyResult(boolean success) {
        if (success) {
            // A success restores the full count, so later failures in the same screen start again
            // from 5.
            remainingAttempts = 5;
            postAuthEvent(true);
            // Set after the event is posted; onStop uses it to leave the splash screen alone once
            // verification has succeeded.
            verified = true;
            // In session mode the screen stays open, because noticeService has started the server
            // request and the reply is handled in processMessage.
            if (TextUtils.isEmpty(authSession)) {
                finish();
            }

        } else {
            // A lockout stores the current time, which both gesture screens turn into a 60-second
            // countdown the next time they open.
            if (remainingAttempts <= 0) {
                String text = "您已验证错误5次，请1分钟后尝试";
                int colorId = 2131034233;
                showTip(text, colorId);
                UserPrefs.getInstance().putLong("auth_gesture_fail_time", System.currentTimeMillis());
                remainingAttempts = 5;
            } else {
                String text = "手势错误，还剩" + remainingAttempts + "次机会";
                int colorId = 2131034233;
                showTip(text, colorId);
            }
        }
    }

    /**
     * In local mode, success posts the type code plus 3 and cancellation posts plus 4. For
     * example, 20001 gives 20004 or 20005. Only the 10001 success also carries the saved gesture
     * password.
     */
    final void postAuthEvent(boolean isOk) {
        if (isOk) {
            if (!TextUtils.isEmpty(authSession)) {
                // Sends gestureData as it stands at the moment of the call, so it must be set
                // before a successful verification is reported.
                noticeService("gesture", gestureData);
                return;
            } else {
                switch (authType) {
                    case 10001:
                        EventBus.getDefault().post(new QrResult(10004, EAccoutApplication.getInstance().getUS().getGesturePassword()));
                        break;
                    case 20001:
                        EventBus.getDefault().post(new QrResult(20004));
                        break;
                    case 30001:
                        EventBus.getDefault().post(new QrResult(30004));
                        break;
                    case 50001:
                        EventBus.getDefault().post(new QrResult(50004));
                        break;
                }

            }
        } else {
            // In session mode a cancellation is not reported to anyone.
            if (!TextUtils.isEmpty(authSession)) {
                return;
            }
            switch (authType) {
                case 10001:
                    EventBus.getDefault().post(new QrResult(10005));
                    break;
                case 20001:
                    EventBus.getDefault().post(new QrResult(20005));
                    break;
                case 30001:
                    EventBus.getDefault().post(new QrResult(30005));
                    break;
                case 50001:
                    EventBus.getDefault().post(new QrResult(50005));
                    break;
            }
        }
    }

    boolean comparePatterns(List<Integer> list1, List<Integer> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void processMessage(Message msg) {
        // Message codes: 1 is a login reply, 2 is an error text that closes the screen, 3 is the
        // user info reply, 4 is an error text shown as a toast, and 5 is a reply that needs SMS
        // verification.
        switch (msg.what) {
            case 1:
                getProgressTip().dismiss();
                AuthLoginRsp response = (AuthLoginRsp) msg.obj;
                authSession = response.getEpsessionId();
                // A reply without a jwt means more authentication steps remain. authWithFilter
                // gets the required and completed lists, and its callback goes through the camera
                // permission check before face authentication.
                if (TextUtils.isEmpty(response.getJwt())) {
                    AuthHelper.getInstance().authWithFilter(this, response.getAuthList(), response.getAuthedList(), response.getEpsessionId(), () -> {
                        requestCameraPermission(this);
                    });
                } else {
                    jwt = response.getJwt();
                    optKey = response.getOptkey();
                    // userId and epToken are set inside this callback before fetchUserInfo runs,
                    // so they are in place when the user info reply (message 3) is handled.
                    AuthHelper.getInstance().parseJwtInfo(response, jwtInfoLogin -> {
                        userId = jwtInfoLogin.userid;
                        epToken = jwtInfoLogin.eptoken;
                        fetchUserInfo(jwt);
                        OtpHelper.registerOtp(this, optKey);
                    });
                    // The screen waits for the user info reply (message 3), which closes it: finishing
                    // here would release the handler that reply comes to.
                    getProgressTip().show();
                }
                break;
            case 2:
                getProgressTip().dismiss();
                String info = (String) msg.obj;
                // An empty error text closes the screen without a toast.
                if (StringUtils.isNotEmpty(info)) {
                    showToast(info);
                }
                finish();
                break;
            case 3:
                getProgressTip().dismiss();
                GetCompanyUserInfoRsp rsp = (GetCompanyUserInfoRsp) msg.obj;
                // Persists the jwt, OTP key, user id and token collected in message 1 together
                // with the user info. The auth state is synced after the screen is finished.
                LoginStateHelper.saveLoginUser(this, rsp, userId, optKey, jwt, epToken);
                startActivity(new Intent(InAppAuthGestureActivity.this, MainActivity.class));
                finish();
                LoginStateHelper.syncAuthState(this);
                break;
            case 4:
                getProgressTip().dismiss();
                // The screen stays open, so the user can try again after the error toast.
                showToast(msg.obj.toString());
                break;
            case 5:
                getProgressTip().dismiss();
                AuthLoginRsp loginResponse = (AuthLoginRsp) msg.obj;
                // The mobile number is passed on as JSON text, together with the server session
                // id, to the SMS code screen, which is told that this is a login.
                String mobile = JsonUtils.toJson(loginResponse.getAddtionalInfo().getMobileNum());
                String sessionId = loginResponse.getEpsessionId();
                Intent intent = new Intent(this, AuthCodeActivity.class);
                intent.putExtra("formWhere", "LoginForPassWordActivity");
                intent.putExtra("weake_up_auth_type", "login");
                intent.putExtra("mobile", mobile);
                intent.putExtra("session", sessionId);
                startActivity(intent);
                finish();
                break;
        }
    }

    void showTip(String text, int colorId) {
        tipView.setText(text);
        tipView.setTextColor(getResources().getColor(colorId));
    }

    String gestureData;

    /**
     * The authType parameter here is a method name such as "gesture", not the int field with the
     * same name.
     */
    private AuthLoginReq buildLoginRequest(String authType, String gestureData) {
        Gson gson = new Gson();

        Map<String, String> authPara = new HashMap<>();
        switch (authType) {
            case "gesture":
                // For a gesture, modelId is whatever gestureData the caller passed.
                authPara.put("modelId", gestureData);
                break;
            case "voice":
                String voiceId = getUserInfoService().getVoiceModelId();
                // Without a stored voice model id, the placeholder "1" is sent.
                if (StringUtils.isNotEmpty(voiceId)) {
                    authPara.put("modelId", voiceId);
                } else {
                    authPara.put("modelId", "1");
                }
                break;
            case "face":
                // The face type preference picks what is sent. "face" sends a model id,
                // "face_baseImg" sends the stored image, and any other value leaves authPara
                // empty.
                if (preferences.getString("KEY.FACE.TYPE").equals("face")) {
                    String faceIdStr = ImageEncoder.encode(getUserInfoService().getFaceModel());
                    if (StringUtils.isNotEmpty(faceIdStr)) {
                        // 过长时只保留末尾64位
                        if (faceIdStr.length() >= 64) {
                            faceIdStr = faceIdStr.substring(faceIdStr.length() - 64, faceIdStr.length());
                        }
                        authPara.put("modelId", faceIdStr);
                    } else {
                        authPara.put("modelId", "1");
                    }
                } else if (preferences.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
                    String faceStr = preferences.getString("KEY.FACE.IMAGE");
                    if (StringUtils.isNotEmpty(faceStr)) {
                        // An empty stored image adds nothing, so the request goes out with an
                        // empty authPara.
                        authPara.put("imageData", faceStr);
                    }
                }
                break;
            default:
                // Any other method sends the placeholder modelId "1".
                authPara.put("modelId", "1");
                break;
        }
        // The map is serialized with Gson and parsed back through JsonUtils, so authPara is stored
        // in the request as a JSON object rather than a string.
        String authParaJson = gson.toJson(authPara);
        String deviceId = DeviceInfo.getInstance().getDeviceId(this);
        AuthLoginReq request = new AuthLoginReq();
        request.appId = "epass_app";
        request.requestType = "1";
        request.epsessionId = "";
        request.authType = authType;
        request.authPara = JsonUtils.parseObject(authParaJson);
        request.device = "app";
        request.hostname = AppConfig.deviceModel;
        // This overwrites the empty value set above, so the request always carries the current
        // authSession.
        request.epsessionId = authSession;
        request.deviceFingerprint = deviceId;
        return request;
    }

    public void noticeService(String authType, String gestureData) {
        getProgressTip().show();
        AuthLoginReq request = buildLoginRequest(authType, gestureData);
        // Posts to the doAuth path on base URL 2. The reply goes to InAppAuthLoginCallback with
        // this activity, and the progress tip stays up until a message handler dismisses it.
        HttpConnector.request(ApiPaths.doAuth, request, "POST", HttpConnector.getBaseUrl(2),
                AuthLoginRsp.class, new InAppAuthLoginCallback(this));
    }

    private void requestCameraPermission(Activity mActivity) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // When the user has already refused once, a two-button dialog explains the camera use
            // first. Otherwise the system prompt is shown directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                TwoButtonDialog dialog = new TwoButtonDialog(mActivity);
                dialog.setMessage("该权限主要为了使用相机进行拍照");
                dialog.setNegativeButton("进行授权", new CameraPermissionClickListener(InAppAuthGestureActivity.this));
                dialog.setPositiveButton("算了吧", new AuthCancelClickListener(InAppAuthGestureActivity.this));
                dialog.applyContent();
            } else {
                // The result of this request comes back in onRequestPermissionsResult with code
                // 13.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 13);
            }
            return;
        }
        // Only reached when camera permission is already granted, so face authentication starts at
        // once.
        AuthHelper.getInstance().faceAuth(mActivity, authSession);
    }

    private void fetchUserInfo(String jwt) {
        GetCompanyUserInfoReq infoRequest = new GetCompanyUserInfoReq();
        infoRequest.jwt = jwt;
        // Only the jwt identifies the user; the token is sent empty.
        infoRequest.token = "";
        HttpConnector.request(ApiPaths.userInfo, infoRequest, "POST", HttpConnector.getBaseUrl(2),
                GetCompanyUserInfoRsp.class, new CompanyUserInfoCallback(this));
        // The same request object is reused to ask for the server version, and this second call
        // does not wait for the user info reply.
        HttpConnector.request(ApiPaths.getSysVersion, infoRequest, "POST", HttpConnector.getBaseUrl(2),
                GetServerVersionRsp.class, new ServerVersionCallback(this));
    }
}

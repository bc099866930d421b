/*
 * Runs a fingerprint check inside the app and turns its outcome into either a local result event
 * or a server login. After reading the intent and building the view, it checks the stored
 * fingerprint-support flag and a one-minute lockout, then starts FingerprintManager.authenticate
 * with a shared CancellationSignal. A match without a session posts a QrResult on EventBus. A
 * match with a session sends an "fr" login whose reply returns as handler messages. Message 1
 * either hands further factors to AuthHelper or parses the JWT and fetches user info, and message
 * 3 then saves the login and opens MainActivity.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.ixvifen.eaccount.ui.SingleButtonDialog;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.AuthHelper;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.ImageEncoder;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class InAppAuthFingerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * userId, epToken, jwt and optKey are filled in while handling message 1 and read back under
     * message 3 to save the logged-in user.
     */
    private String userId;
    private String epToken;
    private String jwt;
    private String optKey;

    /**
     * Read from the "auth_type" extra, 0 when absent. 30001 hides the header and ties the screen's
     * life to onStop, and 10001, 20001, 30001 and 50001 select which QrResult codes are posted.
     */
    private int authType;
    /**
     * From the "auth_session" extra. When empty, results stay local as EventBus events; otherwise
     * a match is sent to the server. Message 1 replaces it with the server's session id.
     */
    String session;
    /**
     * Passed unchanged to AuthHelper when falling back to the second authentication type.
     */
    private String[] authChain;
    /**
     * Set on a fingerprint match; onStop reads it in local mode to decide whether the splash
     * screen is closed too.
     */
    private boolean authSucceeded;

    private TextView cancelText;
    private ImageView fingerprintIcon;

    /**
     * Prompt shown while the sensor listens; dismissed on a match, on lockout, on a non-cancel
     * error and in onStop.
     */
    private SingleButtonDialog authDialog;

    /**
     * Package-private so the cancel listeners can reach it. A cancelled signal cannot be reused,
     * so each scan start replaces it when isCanceled() is true.
     */
    CancellationSignal cancellationSignal = new CancellationSignal();

    /**
     * Only assigned when the stored fingerprint-support flag is set; both callers of
     * tryFingerprintAuth check that flag first.
     */
    private FingerprintManager fingerprintManager;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static InAppAuthFingerActivity instance = null;

    /**
     * Tries left before lockout: decremented per rejected finger and reset to 3 on lockout, on a
     * non-cancel error, on a match and in every onResume.
     */
    private int failCount = 3;

    /**
     * Created in initFingerprint and read by onClick, buildAuthLoginReq and ServerVersionCallback,
     * so it must exist before any of them runs.
     */
    PreferenceStore sharedPrefs;

    /**
     * Branches on authType, so onCreate reads the intent extras before calling it.
     */
    private void initViews() {
        setContentView(R.layout.ui_inapp_auth_fingerprint, true, true, false);
        cancelText = findViewById(R.id.tv_cancel_auth);
        cancelText.setOnClickListener(this);
        if (authType == 30001) {//  本地认证隐藏头部样式
            cancelText.setVisibility(View.VISIBLE);
            hideLeftBtn();
        } else {
            // Other modes get a titled header whose back button reports failure and closes the
            // screen.
            setBackBtnListener(new BackClickListener(this));
            setTitleText("指纹验证");
        }
        hideTopLine();

        fingerprintIcon = findViewById(R.id.iv_fingerprint_auth);
        fingerprintIcon.setOnClickListener(this);
    }


    private void initData() {

    }

    /**
     * Checks in order: the runtime permission (6.0 and above only), sensor hardware, a secure lock
     * screen and enrolled fingerprints. A missing lock or fingerprint leads to the settings
     * dialog, and missing hardware leads to the fallback chain. When the permission has to be
     * requested, the method returns without scanning; the code-1 result is not handled in
     * onRequestPermissionsResult, so the scan starts only when the user taps the fingerprint icon.
     */
    private void startFingerprintAuth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// android 6.0 以上的指纹识别流程
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {//请求权限，这里实际上只会跳一次，如果不给，只能自己到系统里面去修改，
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_FINGERPRINT}, 1);
            } else {
                if (fingerprintManager.isHardwareDetected()) {//判断设备是否有指纹识别设备
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

                    if (!keyguardManager.isKeyguardSecure()) {//判断锁屏密码是否开启
                        showNoFingerprintDialog();
                    } else {
                        if (!fingerprintManager.hasEnrolledFingerprints()) {//判断是否设置了指纹
                            showNoFingerprintDialog();
                        } else {
                            authDialog = new SingleButtonDialog(this);
                            authDialog.setMessage("请验证指纹");
                            authDialog.setIcon(R.drawable.ic_fingerprint_red);
                            authDialog.setPositiveButton("取消", new CancelFingerprintClickListener(this));
                            authDialog.showCenter();

                            if (cancellationSignal.isCanceled()) {
                                cancellationSignal = new CancellationSignal();
                            }
                            // No crypto object, flags 0, and callbacks delivered on the activity
                            // handler's thread.
                            fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintAuthCallback(), getHandler());
                        }
                    }
                } else {
                    showToast("您的手机不支持指纹识别");
                    fallbackToAuthFlow();
                }
            }
        } else {// android 6.0 以下的指纹识别流程
            if (fingerprintManager.isHardwareDetected()) {//判断设备是否有指纹识别设备
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

                if (!keyguardManager.isKeyguardSecure()) {//判断锁屏密码是否开启
                    showNoFingerprintDialog();
                } else {
                    if (!fingerprintManager.hasEnrolledFingerprints()) {//判断是否设置了指纹
                        showNoFingerprintDialog();
                    } else {
                        authDialog = new SingleButtonDialog(this);
                        authDialog.setMessage("请验证指纹");
                        authDialog.setIcon(R.drawable.ic_fingerprint_red);
                        authDialog.setPositiveButton("取消", new CancelFingerprintRetryClickListener(this));
                        authDialog.showCenter();

                        if (cancellationSignal.isCanceled()) {
                            cancellationSignal = new CancellationSignal();
                        }
                        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintAuthCallback(), getHandler());
                    }
                }
            } else {
                showToast("您的手机不支持指纹识别");
                fallbackToAuthFlow();
            }
        }
    }


    /**
     * A fresh dialog each time; its button opens the security settings and finishes this screen.
     */
    private void showNoFingerprintDialog() {
        final SingleButtonDialog dialog = new SingleButtonDialog(this);
        dialog.setMessage("您的手机没有启用指纹或录入指纹，请去手机设置界面进行设置");
        dialog.setIcon(R.drawable.ic_fingerprint_red);
        dialog.setPositiveButton("前往", new SecuritySettingsClickListener(this));

        if (!dialog.isShowing()) {
            dialog.showCenter();
        }
    }

    /**
     * Hands the session and auth chain to AuthHelper to run the next factor. The lambda lets
     * AuthHelper ask for the camera before face authentication. This screen finishes right away.
     */
    private void fallbackToAuthFlow() {
        AuthHelper.getInstance().authWithSecondType(this, session, authChain,
                () -> requestCameraPermission(this));// 进行第二认证
        finish();
    }

    private void initFingerprint() {
        sharedPrefs = new PreferenceStore(this);
        if (sharedPrefs.getBoolean("key.has.fingerprint.api")) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            tryFingerprintAuth();
        } else {
            showToast("您的手机不支持指纹验证");
            fallbackToAuthFlow();
        }
    }

    /**
     * Lockout check: if a failure was stamped less than 60,000 ms ago, nothing starts. Example: a
     * stamp 45 s old gives 45000 < 60000, so only a toast appears; at 61 s the prompt opens.
     */
    private void tryFingerprintAuth() {
        long time = System.currentTimeMillis() - UserPrefs.getInstance().getLong("auth_finger_fail_time");

        if (time < 1 * 60 * 1000) {
            showToast("验证失败次数过多，请稍后再试");
        } else {
            startFingerprintAuth();
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel text reports failure and closes the screen. The fingerprint icon reruns the
        // flag and lockout checks, which is also how a scan starts after the permission was
        // granted.
        switch (v.getId()) {
            case R.id.tv_cancel_auth:
                postAuthResultEvent(false);
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.iv_fingerprint_auth:
                boolean hasFingerprint = sharedPrefs.getBoolean("key.has.fingerprint.api");

                if (hasFingerprint) {
                    tryFingerprintAuth();
                } else {
                    showToast("您的手机不支持指纹验证");
                    fallbackToAuthFlow();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EAccoutApplication.getInstance().addActivity(this);

        // A missing session arrives as null, which TextUtils.isEmpty treats as empty, so the
        // screen then works in local-event mode.
        authType = getIntent().getIntExtra("auth_type", 0);
        session = getIntent().getStringExtra("auth_session");
        authChain = getIntent().getStringArrayExtra("Auth_China");

        initViews();
        // Creates sharedPrefs and may already start the prompt or finish the screen.
        initFingerprint();
        initData();
    }

    /**
     * Handles the messages posted to the activity handler: 1 and 5 carry an AuthLoginRsp, 2 and 4
     * carry text, and 3 carries a GetCompanyUserInfoRsp. Each one first dismisses the progress tip
     * shown by noticeService.
     */
    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case 1:
                getProgressTip().dismiss();
                AuthLoginRsp loginRsp = (AuthLoginRsp) msg.obj;
                // Stored so later factor steps and face authentication use the server's current
                // session.
                session = loginRsp.getEpsessionId();

                // No JWT means more factors are required; AuthHelper picks the next one from the
                // full list and the completed list.
                if (TextUtils.isEmpty(loginRsp.getJwt())) {
                    AuthHelper.getInstance().authWithFilter(this, loginRsp.getAuthList(), loginRsp.getAuthedList(),
                            loginRsp.getEpsessionId(), () -> requestCameraPermission(this));
                } else {
                    jwt = loginRsp.getJwt();
                    optKey = loginRsp.getOptkey();

                    // userId and epToken are set inside the callback before fetchCompanyUserInfo
                    // runs, so message 3 can read them.
                    AuthHelper.getInstance().parseJwtInfo(loginRsp, info -> {
                        userId = info.userid;
                        epToken = info.eptoken;
                        fetchCompanyUserInfo(jwt);

                        OtpHelper.registerOtp(this, optKey);
                    });
                    getProgressTip().show(); // the screen closes with the user info reply (message 3)
                }
                break;
            case 2:
                getProgressTip().dismiss();
                String errorMessage = (String) msg.obj;
                if (StringUtils.isNotEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
                // Any failure closes the screen; the toast is skipped when no text was given.
                finish();
                break;
            case 3:
                getProgressTip().dismiss();
                GetCompanyUserInfoRsp userInfoRsp = (GetCompanyUserInfoRsp) msg.obj;
                // Uses the four values gathered under message 1. The screen finishes before the
                // auth state is synced.
                LoginStateHelper.saveLoginUser(InAppAuthFingerActivity.this, userInfoRsp, userId, optKey, jwt, epToken);

                startActivity(new Intent(InAppAuthFingerActivity.this, MainActivity.class));
                finish();
                LoginStateHelper.syncAuthState(InAppAuthFingerActivity.this);
                break;
            case 4:
                getProgressTip().dismiss();
                showToast(msg.obj.toString());
                break;
            case 5:
                getProgressTip().dismiss();

                AuthLoginRsp rsp = (AuthLoginRsp) msg.obj;

                // The mobile number is passed in its JSON form. The local session hides the field,
                // which keeps its value, and this screen stays open beneath the SMS code screen.
                String mobile = JsonUtils.toJson(rsp.getAddtionalInfo().getMobileNum());
                String session = rsp.getEpsessionId();

                Intent intent = new Intent(this, AuthCodeActivity.class);
                intent.putExtra("formWhere", "LoginForPassWordActivity");
                intent.putExtra("weake_up_auth_type", "login");
                intent.putExtra("mobile", mobile);
                intent.putExtra("session", session);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the body for the doAuth call. authPara is a JSON map chosen by factor: "gesture"
     * sends the given modelId, "voice" sends the stored voice model id or "1", and "face" sends
     * either the encoded face model or a stored base image. Any other type, such as the "fr" used
     * here, sends modelId "1".
     */
    private AuthLoginReq buildAuthLoginReq(String authType, String modelId) {
        AuthLoginReq request;
        Gson gson = new Gson();

        String authPara;
        Map<String, Object> para = new HashMap<>();

        switch (authType) {

            case "gesture":
                para.put("modelId", modelId);
                break;
            case "face":
                if (sharedPrefs.getString("KEY.FACE.TYPE").equals("face")) {
                    String faceModelId = ImageEncoder.encode(this.getUserInfoService().getFaceModel());
                    if (StringUtils.isNotEmpty(faceModelId)) {
                        // Only the last 64 characters are sent. For example, a 100-character
                        // encoding becomes substring(36, 100); shorter values go unchanged, and an
                        // empty one becomes "1".
                        if (faceModelId.length() >= 64) {
                            faceModelId = faceModelId.substring(faceModelId.length() - 64, faceModelId.length());
                            para.put("modelId", faceModelId);
                        } else {
                            para.put("modelId", faceModelId);
                        }
                    } else {
                        para.put("modelId", "1");
                    }
                } else if (sharedPrefs.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
                    String imageData = sharedPrefs.getString("KEY.FACE.IMAGE");
                    if (StringUtils.isNotEmpty(imageData)) {
                        para.put("imageData", imageData);
                    }
                }
                break;
            case "voice":
                String voiceModelId = this.getUserInfoService().getVoiceModelId();
                if (StringUtils.isNotEmpty(voiceModelId)) {
                    para.put("modelId", voiceModelId);
                } else {
                    para.put("modelId", "1");
                }
                break;
            default:
                para.put("modelId", "1");
                break;
        }
        authPara = gson.toJson(para);
        String fingerprint = DeviceInfo.getInstance().getDeviceId(this);
        request = new AuthLoginReq();
        request.appId = "epass_app";
        request.requestType = "1";
        // epsessionId is assigned twice; the later value, the current session, is the one sent.
        request.epsessionId = "";
        request.authType = authType;
        request.authPara = JsonUtils.parseObject(authPara);
        request.device = "app";
        request.hostname = AppConfig.deviceModel;
        request.epsessionId = session;
        request.deviceFingerprint = fingerprint;
        return request;
    }

    /**
     * Receives sensor results on the activity handler. Non-cancel errors and a third rejected
     * finger both stamp auth_finger_fail_time, which tryFingerprintAuth turns into a one-minute
     * lockout.
     */
    public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // 5 为主动取消（FINGERPRINT_ERROR_CANCELED），不记录失败时间
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                UserPrefs.getInstance().putLong("auth_finger_fail_time", System.currentTimeMillis());
                authDialog.dismiss();
                cancellationSignal.cancel();
                failCount = 3;
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // Example: starting from 3, the first two rejections leave 2 and 1 with a retry toast.
            // The third reaches 0, ends the scan, resets the count and stamps the lockout time.
            InAppAuthFingerActivity.this.failCount--;
            if (InAppAuthFingerActivity.this.failCount <= 0) {
                InAppAuthFingerActivity.this.showToast("验证失败，超过可尝试次数，请稍后再次验证");
                authDialog.dismiss();
                cancellationSignal.cancel();
                InAppAuthFingerActivity.this.failCount = 3;
                UserPrefs.getInstance().putLong("auth_finger_fail_time", System.currentTimeMillis());
            } else {
                InAppAuthFingerActivity.this.showToast("验证失败请重试，还剩" + InAppAuthFingerActivity.this.failCount + "次机会");
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Stops the scan so the sensor is not left listening after a match.
            authDialog.dismiss();
            cancellationSignal.cancel();
            failCount = 3;

            InAppAuthFingerActivity.this.postAuthResultEvent(true);
            authSucceeded = true;
            // With a session, the screen stays open for the server reply. Without one, the local
            // event has already been posted and the screen closes.
            if (TextUtils.isEmpty(session)) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 当认证过程中申请权限后，判断是否拿到权限，拿到权限执行人脸认证逻辑，否则提示前往设置开启相机权限
        if (requestCode == 13) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("已成功授权");
                AuthHelper.getInstance().faceAuth(this, session);
            } else {
                showCameraPermissionDialog();
            }
        }
    }

    private void showCameraPermissionDialog() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new EmptyDialogClickListener(this))
                .show();
    }

    private void requestCameraPermission(Activity context) {
        // 检查相机权限，已授权则直接进行人脸认证，否则申请权限
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

        if (result != PackageManager.PERMISSION_GRANTED) {
            // When the user has declined before, a dialog first explains the use. Its grant button
            // repeats the code-13 request, so both routes end in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    android.Manifest.permission.CAMERA)) {
                final TwoButtonDialog dialog = new TwoButtonDialog(context);
                dialog.setMessage("该权限主要为了使用相机进行拍照");
                dialog.setNegativeButton("进行授权", new CameraPermissionClickListener(this));
                dialog.setPositiveButton("算了吧", new CancelAuthClickListener(this));
                dialog.applyContent();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 13);
            }
        } else {
            AuthHelper.getInstance().faceAuth(context, session);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen restores three tries.
        failCount = 3;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen removes the prompt and stops the sensor.
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        // In local mode the screen does not survive being hidden; if no finger matched, the splash
        // screen is finished too.
        if (authType == 30001) {
            finish();

            if (!authSucceeded && SplashActivity.instance != null) {
                SplashActivity.instance.finish();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Shows the progress tip that the handler messages dismiss, then posts the login to the doAuth
     * path; AuthLoginCallback converts the reply into handler messages.
     */
    public void noticeService(String authType, String modelId) {
        getProgressTip().show();

        AuthLoginReq request = buildAuthLoginReq(authType, modelId);

        HttpConnector.request(ApiPaths.doAuth, request, "POST", HttpConnector.getBaseUrl(2), AuthLoginRsp.class,
                new AuthLoginCallback(this));
    }

    /**
     * With a session, success goes to the server and failure posts nothing. Without one, the
     * result becomes a QrResult: success adds 1 to the auth type and failure adds 2, so 20001
     * gives 20002 or 20003. Any other auth type, including the default 0, posts nothing.
     */
    void postAuthResultEvent(boolean success) {
        if (success) {
            if (!TextUtils.isEmpty(session)) {
                noticeService("fr", "");
            } else {
                switch (authType) {

                    case 10001:
                        EventBus.getDefault().post(new QrResult(10002));
                        break;
                    case 20001:
                        EventBus.getDefault().post(new QrResult(20002));
                        break;
                    case 30001:
                        EventBus.getDefault().post(new QrResult(30002));
                        break;
                    case 50001:
                        EventBus.getDefault().post(new QrResult(50002));
                        break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(session)) {
                return;
            }
            switch (authType) {

                case 10001:
                    EventBus.getDefault().post(new QrResult(10003));
                    break;
                case 20001:
                    EventBus.getDefault().post(new QrResult(20003));
                    break;
                case 30001:
                    EventBus.getDefault().post(new QrResult(30003));
                    break;
                case 50001:
                    EventBus.getDefault().post(new QrResult(50003));
                    break;
            }
        }
    }

    /**
     * Sends one request object to two paths: user info goes to AuthInfoCallback, and the server
     * version goes to ServerVersionCallback, which saves it in sharedPrefs. Only the JWT is
     * filled; the token field is sent empty.
     */
    private void fetchCompanyUserInfo(String jwt) {
        GetCompanyUserInfoReq request = new GetCompanyUserInfoReq();
        request.jwt = jwt;
        request.token = "";

        HttpConnector.request(ApiPaths.userInfo, request, "POST", HttpConnector.getBaseUrl(2),
                GetCompanyUserInfoRsp.class, new AuthInfoCallback(this));
        HttpConnector.request(ApiPaths.getSysVersion, request, "POST", HttpConnector.getBaseUrl(2),
                GetServerVersionRsp.class, new ServerVersionCallback(this));
    }

}

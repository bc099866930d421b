/*
 * Drives password login, from prefilling the account through to opening the main screen. The login
 * button first passes a phone-state permission check, then validation, then a system info request.
 * Server replies come back as handler messages that processMessage handles one case at a time. The
 * steps share state through fields: loginName and password are filled by the validate methods
 * before any request that reads them. epsessionId, jwt, optKey, authToken and userId carry values
 * from the login reply to the later camera and company-info steps. Face login takes a separate
 * path through encrypted verify info and a cached ID image.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.InvitationCodeActivity;
import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.AgreementActivity;
import com.ixvifen.eaccount.activity.auth.face.LoginForFaceActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.activity.auth.sms.AuthCodeActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginMobileActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;
import com.ixvifen.eaccount.proto.auth.SysInfoRsp;
import com.ixvifen.eaccount.proto.user.GetAuthInfoReq;
import com.ixvifen.eaccount.proto.user.GetAuthInfoRsp;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.AuthHelper;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.FileUtils;
import com.ixvifen.eaccount.utils.ImageEncoder;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.KeyboardHider;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.crypto.CryptoUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForPassWordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null once the screen is destroyed.
     */
    public static LoginForPassWordActivity instance;
    /**
     * First the saved full account read in initAccountInput. After a login with a JWT it is
     * replaced by the user id parsed from the token, and that value is then saved in message 4.
     */
    String userId;

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * While false, the validate methods treat a masked text in the account field as the saved
     * userId.
     */
    boolean accountChanged;
    private String loginName;
    private String password;
    Button loginButton;
    ImageView clearAccountButton;
    ImageView clearPasswordButton;
    private ImageView invitationButton;
    private ImageView backgroundImage;
    private ImageView logoImage;
    private TextView faceLoginText;
    boolean accountEntered;
    private TextView mobileLoginText;
    private String epsessionId;
    private String initialUserId;
    private boolean isTwoTypeAuth;
    boolean passwordEntered;
    /**
     * Holds the time of the last back press that showed the exit hint. It starts at zero, so the
     * first press always shows the hint.
     */
    private long lastBackPressTime;
    /**
     * Created in applyBranding and read by initAccountInput, onResume and the click handlers, so
     * applyBranding must run before any of them.
     */
    PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EAccoutApplication.getInstance().addActivity(this);

        // Read first so initAccountInput can prefer an account passed in the intent over the saved
        // one.
        initialUserId = getIntent().getStringExtra("userId");
        // The order matters: initViews finds the views, applyBranding creates prefs, and
        // initAccountInput needs both.
        initViews();
        applyBranding();
        initAccountInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press works as a double press to exit. A press more than 2000 ms after the last
        // hint shows the hint again and restarts the window; a press within 2000 ms exits the
        // whole application. Example: presses at 5000 and 6200 exit, while presses at 5000 and
        // 7500 only show the hint twice. Returning true keeps the screen from closing on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000L) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                EAccoutApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 12 and 13 match those passed to requestPermissions below. An empty grantResults,
        // as from an interrupted request, counts as a denial.
        switch (requestCode) {
            case 12 /* phone state */:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With the permission granted, the login continues exactly as if it had been
                    // granted before the click.
                    validateAndRequestSysInfo();
                } else {
                    showPhoneStateDeniedDialog();
                }
                break;
            case 13 /* camera */:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("已成功授权");
                    // Face auth resumes with the session id stored from the last login reply in
                    // message 1.
                    AuthHelper.getInstance().faceAuth(this, epsessionId);
                } else {
                    showCameraDeniedDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EAccoutApplication.getInstance().isLogin = true;
        BaseActivity.isActive = true;
        // Re-read on every resume rather than once in onCreate, so a changed stored flag shows
        // when the user returns to this screen.
        refreshTwoTypeView();
    }

    private void refreshTwoTypeView() {
        isTwoTypeAuth = prefs.getBoolean("KEY.FIRST.AUTH.IS.TWO.TYPE");
        if (isTwoTypeAuth) {
            mobileLoginText.setVisibility(View.VISIBLE);
        } else {
            mobileLoginText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_auth_password, false, true, false);
        new KeyboardHider(this).setupHideKeyboard(findViewById(R.id.rl_root));
        accountEdit = (EditText) findViewById(R.id.edt_account);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        // Starts disabled, so the login flow cannot start from an empty form.
        loginButton.setEnabled(false);
        clearAccountButton = (ImageView) findViewById(R.id.iv_account_clear);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton = (ImageView) findViewById(R.id.iv_password_clear);
        clearPasswordButton.setOnClickListener(this);
        invitationButton = (ImageView) findViewById(R.id.imv_invitation_code);
        invitationButton.setOnClickListener(this);
        faceLoginText = (TextView) findViewById(R.id.tv_face_login);
        mobileLoginText = (TextView) findViewById(R.id.tv_mobile_login);
        mobileLoginText.setOnClickListener(this);
        faceLoginText.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(v ->
                startActivity(new Intent(this, AgreementActivity.class)));
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        backgroundImage = (ImageView) findViewById(R.id.iv_bg);
    }

    private void applyBranding() {
        prefs = new PreferenceStore(this);
        // Each image loads from the stored company address, with a bundled drawable passed as the
        // fallback.
        ImageLoader.loadImage(this, prefs.getString("key.comapny.logo"), R.drawable.login_icon_logo, logoImage);
        ImageLoader.loadImage(this, prefs.getString("key.comapny.login.bg"), R.drawable.msg_chat_background, backgroundImage);
        // Face login is made visible only when the stored flag is set; nothing here hides it
        // again.
        if (prefs.getBoolean("key.support.face.login")) {
            faceLoginText.setVisibility(View.VISIBLE);
        }
    }

    private void initAccountInput() {
        // The watchers are added before the setText calls below, so prefilling the account already
        // runs them.
        accountEdit.addTextChangedListener(new LoginAccountTextWatcher(this));
        passwordEdit.addTextChangedListener(new LoginPasswordTextWatcher(this));

        // The saved account key is the company id, an underscore and 0; for example, company id 7
        // gives the key "7_0".
        userId = prefs.getString(prefs.getInt("key.comapny.id") + "_" + 0);
        // An account passed in the intent wins and is shown in full. Otherwise the saved account
        // is shown masked after its first 3 characters. The cursor is placed at userId.length(),
        // and the validate methods match on equal length, so the mask must keep the length.
        if (StringUtils.isEmpty(initialUserId)) {
            if (StringUtils.isNotEmpty(userId)) {
                accountEdit.setText(StringUtils.maskAfterPrefix(userId, 3));
                accountEdit.setSelection(userId.length());
            }
        } else {
            accountEdit.setText(initialUserId);
            accountEdit.setSelection(initialUserId.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_account_clear:
                accountEdit.setText("");
                break;
            case R.id.iv_password_clear:
                passwordEdit.setText("");
                break;
            case R.id.tv_face_login:
                // validateAccount fills loginName, which both face paths pass on.
                if (validateAccount()) {
                    String faceType = prefs.getString("KEY.FACE.TYPE");
                    // The stored face type picks the path. "face" first fetches encrypted verify
                    // info from the server, "face_baseImg" opens face login directly, and any
                    // other value does nothing.
                    if (faceType.equals("face")) {
                        requestFaceAuthInfo();
                    } else if (faceType.equals("face_baseImg")) {
                        Intent intent = new Intent(this, LoginForFaceActivity.class);
                        intent.putExtra("userId", loginName);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_enter_right_in, R.anim.anim_enter_right_out);
                    }
                }
                break;
            case R.id.btn_login:
                // The login request starts only after the phone-state permission; validation and
                // the system info request follow once it is granted.
                requestPhoneStatePermission(this);
                break;
            case R.id.imv_invitation_code:
                // The has-company flag is cleared and committed before this screen is replaced by
                // the invitation code screen.
                prefs.putBoolean("key.has.comapny", false);
                prefs.commit();
                startActivity(new Intent(LoginForPassWordActivity.this, InvitationCodeActivity.class));
                overridePendingTransition(R.anim.anim_exit_left_in, R.anim.anim_exit_left_out);
                finish();
                break;
            case R.id.tv_mobile_login:
                jumpToMobileLogin(isTwoTypeAuth);
                break;
            default:
                break;
        }
    }

    private void requestPhoneStatePermission(Activity activity) {
        // There are three outcomes. If the permission is granted, validation runs now. If a
        // rationale is due, a two-button dialog is shown. Otherwise the system dialog is requested
        // with code 12, and onRequestPermissionsResult continues from there.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                TwoButtonDialog dialog = new TwoButtonDialog(activity);
                dialog.setMessage("该权限主要为了VPN拨号服务");
                dialog.setNegativeButton("进行授权", new PhonePermissionClickListener(this, activity));
                dialog.setPositiveButton("算了吧", new CancelAuthListener(this));
                dialog.applyContent();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 12);
            }
        } else {
            validateAndRequestSysInfo();
        }
    }

    /**
     * This follows the same pattern as the phone-state check, using code 13. A granted camera goes
     * straight to face auth with the epsessionId from the login reply.
     */
    private void requestCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                TwoButtonDialog dialog = new TwoButtonDialog(activity);
                dialog.setMessage("该权限主要为了使用相机进行拍照");
                dialog.setNegativeButton("进行授权", new CameraPermissionClickListener(this));
                dialog.setPositiveButton("算了吧", new ToastClickListener(this));
                dialog.applyContent();
            } else {
                ActivityCompat.requestPermissions(LoginForPassWordActivity.this, new String[]{Manifest.permission.CAMERA}, 13);
            }
        } else {
            AuthHelper.getInstance().faceAuth(activity, epsessionId);
        }
    }

    /**
     * Reads loginName and password, so validateCredentials must have filled them first. The
     * credentials travel as a JSON object in authPara, built from a two-entry map with keys
     * loginName and password.
     */
    final void requestLogin() {
        String deviceId = DeviceInfo.getInstance().getDeviceId(this);
        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("password", password);
        String json = new Gson().toJson(map);
        AuthLoginReq req = new AuthLoginReq();
        req.appId = "epass_app";
        req.requestType = "1";
        // A fresh password login carries an empty session id; the server returns one in the reply,
        // which message 1 stores.
        req.epsessionId = "";
        req.authType = "pwd";
        req.authPara = JsonUtils.parseObject(json);
        req.device = "app";
        req.hostname = AppConfig.deviceModel;
        req.deviceFingerprint = deviceId;

        // In "user" VPN mode the entered name and password are also written to the preference
        // store, each followed by a commit.
        String vpnMode = prefs.getString("KEY.VPN.MODE");
        if (vpnMode != null && "user".equals(vpnMode)) {
            prefs.putString("KEY.VPN.LOCAL.USERNAME", loginName);
            prefs.commit();
            prefs.putString("KEY.VPN.LOCAL.PASSWORD", password);
            prefs.commit();
        }

        HttpConnector.request(ApiPaths.doAuth, req, "POST", HttpConnector.getBaseUrl(2),
                AuthLoginRsp.class, new PasswordLoginCallback(this));
    }

    private void requestFaceAuthInfo() {
        // The progress tip stays up until processMessage handles a result message; each case there
        // dismisses it.
        getProgressTip().show();
        Gson gson = new Gson();
        GetAuthInfoReq req = new GetAuthInfoReq();
        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        // The current time in milliseconds is added before encryption, so the encrypted payload
        // differs on each request even for the same account.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        String json = gson.toJson(map);
        com.orhanobut.logger.Logger.d(json);
        String encrypted = CryptoUtil.encrypt(json);
        com.orhanobut.logger.Logger.d(encrypted);
        req.u = encrypted;
        HttpConnector.request(ApiPaths.getVerifyInfo, req, "POST", HttpConnector.getBaseUrl(2),
                GetAuthInfoRsp.class, new AuthInfoCallback(this));
    }

    private void requestSysInfo() {
        BaseRequest req = new BaseRequest();
        HttpConnector.request(ApiPaths.listAllApps, req, "POST",
                HttpConnector.getBaseUrl(2), SysInfoRsp.class, new SysInfoCallback(this));
    }

    /**
     * Sends two separate requests that share one request object: user info with the JWT, and the
     * server version. Their replies may arrive in either order.
     */
    private void requestCompanyInfo(String token) {
        GetCompanyUserInfoReq req = new GetCompanyUserInfoReq();
        req.jwt = token;
        req.token = "";
        HttpConnector.request(ApiPaths.userInfo, req, "POST", HttpConnector.getBaseUrl(2),
                GetCompanyUserInfoRsp.class, new CompanyUserInfoCallback(this));
        HttpConnector.request(ApiPaths.getSysVersion, req, "POST", HttpConnector.getBaseUrl(2),
                GetServerVersionRsp.class, new ServerVersionCallback(this));
    }

    /**
     * The image is downloaded into the path derived from the ID card number only when no file
     * exists there. An image already cached for that number is reused, even if imageUrl has
     * changed.
     */
    private void cacheFaceImage(String idCardNumber, String imageUrl) {
        String cachePath = FileStorageUtils.getImageCachePath(idCardNumber);
        com.orhanobut.logger.Logger.d("图片url:" + imageUrl);
        if (!FileUtils.fileExists(cachePath)) {
            com.bumptech.glide.Glide.with(this).load(imageUrl).asBitmap().into(new BitmapSaveTarget(this, cachePath));
        } else {
            com.orhanobut.logger.Logger.d("图片存在");
        }
    }

    private void validateAndRequestSysInfo() {
        // The progress tip is shown only when both fields are valid, so a failed validation leaves
        // no spinner behind.
        if (validateCredentials()) {
            getProgressTip().show();
            requestSysInfo();
        }
    }

    /**
     * Sets loginName as a side effect. Example: the field shows "138********" (11 characters),
     * userId has 11 characters, and accountChanged is false, so loginName becomes userId. An empty
     * or all-space field fails after trimming.
     */
    private boolean validateAccount() {
        loginName = accountEdit.getText().toString().trim();
        // An untouched masked account stands for the saved full account
        if (loginName.contains("*") && StringUtils.isNotEmpty(userId)
                && loginName.length() == userId.length() && !accountChanged) {
            loginName = userId;
        }
        if (StringUtils.isNotEmpty(loginName)) {
            return true;
        }
        showToast("帐号不能为空");
        return false;
    }

    /**
     * Uses the same masked-account mapping as validateAccount and also reads the password. Both
     * values are trimmed, so leading or trailing spaces in a password are dropped before it is
     * sent.
     */
    private boolean validateCredentials() {
        loginName = accountEdit.getText().toString().trim();
        if (loginName.contains("*") && StringUtils.isNotEmpty(userId)
                && loginName.length() == userId.length() && !accountChanged) {
            loginName = userId;
        }
        password = passwordEdit.getText().toString().trim();
        if (StringUtils.isNotEmpty(loginName) && StringUtils.isNotEmpty(password)) {
            return true;
        }
        showToast("帐号或密码不能为空");
        return false;
    }

    /**
     * jwt, optKey and authToken are kept from the login reply in message 1 until company info
     * arrives in message 4, where they are saved with the user.
     */
    private String jwt;
    private String optKey;
    private String authToken;

    /**
     * Handles results on the activity's handler. Code 1 is the login reply, 2 and 5 are error
     * texts, 4 is company info, 6 is encrypted face info, 7 is a face-info error, and 9 is a login
     * reply that needs an SMS code.
     */
    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                getProgressTip().dismiss();
                AuthLoginRsp rsp = (AuthLoginRsp) msg.obj;
                epsessionId = rsp.getEpsessionId();
                // Without a JWT the login is not complete. AuthHelper works through the remaining
                // auth steps from the two lists and gets a callback that starts the
                // camera-permission path for face auth.
                if (TextUtils.isEmpty(rsp.getJwt())) {
                    AuthHelper.getInstance().authWithFilter(this,
                            rsp.getAuthList(),
                            rsp.getAuthedList(),
                            rsp.getEpsessionId(),
                            () -> requestCameraPermission(LoginForPassWordActivity.this));
                } else {
                    // jwt and optKey are stored before parsing because the parse callback and the
                    // later message 4 both read them. The callback replaces userId with the id
                    // from the token before requesting company info.
                    jwt = rsp.getJwt();
                    optKey = rsp.getOptkey();
                    AuthHelper.getInstance().parseJwtInfo(rsp,
                            info -> {
                                userId = info.userid;
                                authToken = info.eptoken;
                                requestCompanyInfo(jwt);
                                OtpHelper.registerOtp(LoginForPassWordActivity.this, optKey);
                            });
                }
                break;
            }
            case 2: {
                getProgressTip().dismiss();
                doNothing();
                showToast(msg.obj.toString());
                break;
            }
            case 4: {
                getProgressTip().dismiss();
                // Saves the user with the fields set in message 1, so this case is only meaningful
                // after a successful message 1.
                LoginStateHelper.saveLoginUser(this,
                        (GetCompanyUserInfoRsp) msg.obj,
                        userId, optKey, jwt, authToken);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                // Runs after finish() has been called; finish only schedules the close, so the
                // activity context is still usable here.
                LoginStateHelper.syncAuthState(this);
                break;
            }
            case 5: {
                getProgressTip().dismiss();
                showToast(msg.obj.toString());
                doNothing();
                break;
            }
            case 6: {
                getProgressTip().dismiss();
                String faceInfo = (String) msg.obj;
                // Each failing stage shows its own code: -10001 means no data, -10002 means
                // decryption gave nothing, -10003 means invalid JSON, and -10004 means a missing
                // ID card number or image URL.
                if (StringUtils.isNotEmpty(faceInfo)) {
                    String decrypted = CryptoUtil.decrypt(faceInfo);
                    com.orhanobut.logger.Logger.d("获取的人脸状态信息：" + decrypted);
                    if (StringUtils.isNotEmpty(decrypted)) {
                        try {
                            JSONObject json = new JSONObject(decrypted);
                            String idCardNumber = json.optString("idCardNumber");
                            String idImageUrl = json.optString("idImageUrl");
                            if (StringUtils.isNotEmpty(idCardNumber) && StringUtils.isNotEmpty(idImageUrl)) {
                                // The image URL passes through ImageEncoder before caching. Face
                                // login opens without waiting for the download to finish.
                                cacheFaceImage(idCardNumber, ImageEncoder.encode(idImageUrl));
                                Intent intent = new Intent(LoginForPassWordActivity.this, LoginForFaceActivity.class);
                                intent.putExtra("userId", loginName);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_enter_right_in, R.anim.anim_enter_right_out);
                                LoginForPassWordActivity.this.finish();
                            } else {
                                showToast("-10004,帐号不存在或未实名认证");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("-10003,帐号不存在或未实名认证");
                        }
                    } else {
                        showToast("-10002,帐号不存在或未实名认证");
                    }
                } else {
                    showToast("-10001,帐号不存在或未实名认证");
                }
                break;
            }
            case 7: {
                getProgressTip().dismiss();
                String error = (String) msg.obj;
                if (StringUtils.isNotEmpty(error)) {
                    showToast(error);
                }
                break;
            }
            case 9: {
                getProgressTip().dismiss();
                AuthLoginRsp rsp = (AuthLoginRsp) msg.obj;
                // The mobile number and session id from this reply go to the SMS code screen. This
                // screen stays open, unlike the other success paths.
                String mobile = JsonUtils.toJson(rsp.getAddtionalInfo().getMobileNum());
                String epsessionId = rsp.getEpsessionId();
                Intent intent = new Intent(LoginForPassWordActivity.this, AuthCodeActivity.class);
                intent.putExtra("formWhere", "LoginForPassWordActivity");
                intent.putExtra("weake_up_auth_type", "login");
                intent.putExtra("mobile", mobile);
                intent.putExtra("session", epsessionId);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    private void jumpToMobileLogin(boolean isTwoAuth) {
        // Login type 1 is stored and committed before switching, so later reads of that setting
        // see the mobile login; this screen then finishes.
        prefs.putInt("key.comapny.login.type", 1);
        prefs.commit();
        Intent intent = new Intent(this, LoginMobileActivity.class);
        intent.putExtra("IS_TWO_TYPE", isTwoAuth);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_enter_right_in, R.anim.anim_enter_right_out);
        finish();
    }

    private void doNothing() {}

    private void showPhoneStateDeniedDialog() {
        // Shown only after the system request with code 12 is denied. The login does not proceed
        // until the permission is granted, for example from the app settings page.
        new AlertDialog.Builder(this)
                .setTitle("您已拒绝了手机信息获取权限")
                .setMessage("请前往该应用的具体设置页面开启手机信息获取权限")
                .setPositiveButton("知道了", new DialogDismissListener(this))
                .show();
    }

    /**
     * This is the camera counterpart to the phone-state dialog, shown after code 13 is denied.
     * Face auth does not start.
     */
    private void showCameraDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new DialogCancelListener(this))
                .show();
    }
}

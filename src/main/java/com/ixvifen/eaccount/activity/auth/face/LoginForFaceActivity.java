/*
 * Login screen that starts a face-based login from a user name or mobile number. The confirm
 * button first secures camera permission, then validates the input and requests verification info
 * with an encrypted payload, and AuthInfoCallback continues from there. When the face check posts
 * QrResult 40006 over EventBus, doFaceLogin sends the face auth request to AuthLoginCallback. The
 * company id and login type stored in preferences decide the input rule, the icon, the cached-name
 * key and which other login screen is opened.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.InvitationCodeActivity;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginMobileActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.user.GetAuthInfoReq;
import com.ixvifen.eaccount.proto.user.GetAuthInfoRsp;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.data.AccountInfo;
import com.ixvifen.eaccount.data.ServiceRegistry;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.CodeValidator;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.FileUtils;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.KeyboardHider;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.crypto.CryptoUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginForFaceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView loginBackground;
    private EditText phoneInput;
    ImageView clearButton;
    private ImageView loginTypeIcon;
    private ImageView companyLogo;
    private ImageView inviteButton;
    Button loginButton;
    private TextView faceLoginButton;
    PreferenceStore sharedPrefs;
    String savedKey;
    private String extraUserId;
    String loginName;
    String loginInput;
    /**
     * cachedLoginName is read from the preference key "<companyId>_<loginType>", so company 12
     * with login type 1 reads key "12_1".
     */
    String cachedLoginName;
    /**
     * When nameFromCache is true, checkLoginInput and validateLoginInput keep masked input as
     * typed instead of swapping in the cached name.
     */
    boolean nameFromCache;
    String epToken;
    // JWT user id, the JWT itself and the OTP key of the face login; set by LoginFaceHandler.
    String userId;
    String jwt;
    String optKey;
    private AccountInfo accountInfo;
    private long lastBackPressTime;
    String modelId;
    /**
     * messageHandled lets a 40006 event start a face login only once per instance; nothing in this
     * class resets it.
     */
    boolean messageHandled;
    /**
     * This request code is the one onRequestPermissionsResult matches to recognise the camera
     * request.
     */
    private final int cameraRequestCode = 11;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        accountInfo = (AccountInfo) ((ServiceRegistry) EAccoutApplication.getInstance().getAppInterface()).get("account_info");
        extraUserId = getIntent().getStringExtra("userId");
        initViews();
        loadCompanyInfo();
        setupLoginInput();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Registration happens in onResume and removal only here, so the subscriber keeps
        // receiving events while paused or stopped. The isRegistered checks stop a double register
        // or unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // A press more than 2000 ms after the last recorded one only shows a toast and records
            // the time; a second press inside that window exits the app. Presses at 0 and 1500 ms
            // exit, while presses at 0 and 2500 ms give two toasts.
            if (currentTime - lastBackPressTime > 2000L) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                EAccoutApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onResume() {
        super.onResume();
        EAccoutApplication.getInstance().isLogin = true;
        isActive = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QrResult message) {
        // Only 40006, the success code for auth type 40001, is acted on; every other result code
        // is ignored.
        switch (message.code) {
            case 40006:
                if (!messageHandled) {
                    messageHandled = true;
                    doFaceLogin();
                }
                break;
            default: break;
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == cameraRequestCode) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showCameraDeniedDialog();
            } else {
                showToast("已成功授权");
                // After a grant the flow joins the already-granted path: validate the input, then
                // request verification info.
                if (checkLoginInput()) {
                    requestAuthInfo();
                }
            }
        }
    }

    private void showCameraDeniedDialog() {
        new AlertDialog.Builder(this).setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new LoginFaceDialogCancelListener(this)).show();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verticode_ib_clear:
                phoneInput.setText("");
                break;
            case R.id.invite:
                // The company flag is cleared and committed before the invitation screen opens,
                // because this activity finishes right after.
                sharedPrefs.putBoolean("key.has.comapny", false);
                sharedPrefs.commit();
                startActivity(new Intent(this, InvitationCodeActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
                break;
            case R.id.verticode_btn_sure:
                // Confirm always goes through the permission check before any network call.
                requestCameraPermission(this);
                break;
            case R.id.face_login:
                if (validateLoginInput()) {
                    Intent intent = new Intent();
                    // Login type 1 opens SMS login; any other type opens password login.
                    if (sharedPrefs.getInt("key.comapny.login.type") == 1) {
                        intent.setClass(this, LoginMobileActivity.class);
                    } else {
                        intent.setClass(this, LoginForPassWordActivity.class);
                    }
                    // The resolved login name is passed as the "userId" extra, the same extra this
                    // activity reads in onCreate.
                    intent.putExtra("userId", loginName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
                break;
            default: break;
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_login_for_face, false, true, false);
        KeyboardHider keyboardHider = new KeyboardHider(this);
        keyboardHider.setupHideKeyboard(findViewById(R.id.view));
        phoneInput = (EditText) findViewById(R.id.verticode_input);
        loginButton = (Button) findViewById(R.id.verticode_btn_sure);
        loginButton.setOnClickListener(this);
        // The button starts disabled, and this class never enables it itself.
        loginButton.setEnabled(false);
        loginTypeIcon = (ImageView) findViewById(R.id.model_select);
        clearButton = (ImageView) findViewById(R.id.verticode_ib_clear);
        clearButton.setOnClickListener(this);
        inviteButton = (ImageView) findViewById(R.id.invite);
        inviteButton.setOnClickListener(this);
        faceLoginButton = (TextView) findViewById(R.id.face_login);
        faceLoginButton.setOnClickListener(this);
        companyLogo = (ImageView) findViewById(R.id.comLogo);
        loginBackground = (ImageView) findViewById(R.id.login_bg);
    }

    private void doFaceLogin() {
        getProgressTip().show();
        String deviceId = DeviceInfo.getInstance().getDeviceId(this);
        Map<String, String> authPara = new HashMap<>();
        authPara.put("loginName", loginName);
        String modelId = this.modelId;
        // With a 70-character id, substring(6, 70) keeps the last 64 characters. An id of exactly
        // 64 characters is kept whole, a shorter one is sent unchanged, and an empty one sends
        // "1".
        if (StringUtils.isNotEmpty(modelId)) {
            // only the last 64 characters are sent
            if (modelId.length() >= 64) {
                modelId = modelId.substring(modelId.length() - 64, modelId.length());
                authPara.put("modelId", modelId);
            } else {
                authPara.put("modelId", modelId);
            }
        } else {
            authPara.put("modelId", "1");
        }
        // The parameter map is turned into JSON and parsed back so authPara holds a parsed object.
        String totalInfo = new Gson().toJson(authPara);
        AuthLoginReq request = new AuthLoginReq();
        request.appId = "epass_app";
        request.requestType = "1";
        request.epsessionId = "";
        request.authType = "face";
        request.authPara = JsonUtils.parseObject(totalInfo);
        request.device = "app";
        request.hostname = AppConfig.deviceModel;
        request.deviceFingerprint = deviceId;
        HttpConnector.request(ApiPaths.doAuth, request, "POST", HttpConnector.getBaseUrl(2),
                AuthLoginRsp.class, new AuthLoginCallback(this));
    }

    /**
     * Resolves and checks the typed login name, showing a toast and returning false when it is
     * rejected. If the cached name is "user0001", the masked input "use*****" has the same length
     * and becomes "user0001", while "use****" stays as typed.
     */
    private boolean checkLoginInput() {
        loginName = phoneInput.getText().toString().trim();
        // a masked cached name stands for the full cached login name
        if (loginName.contains("*") && StringUtils.isNotEmpty(cachedLoginName) && loginName.length() == cachedLoginName.length() && !nameFromCache) {
            loginName = cachedLoginName;
        }
        // Login type 0 accepts any non-empty name. Every other type requires a valid mobile
        // number.
        if (sharedPrefs.getInt("key.comapny.login.type") == 0) {
            if (!StringUtils.isNotEmpty(loginName)) {
                showToast("帐号不能为空");
            } else {
                return true;
            }
        } else if (!CodeValidator.isValidMobile(loginName)) {
            showToast("请输入正确的手机号");
        } else {
            return true;
        }
        return false;
    }

    /**
     * The login name and the current time in milliseconds are turned into JSON and encrypted into
     * the single field u. AuthInfoCallback handles the reply.
     */
    private void requestAuthInfo() {
        getProgressTip().show();
        Gson gson = new Gson();
        GetAuthInfoReq request = new GetAuthInfoReq();
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("loginName", loginName);
        payload.put("time", String.valueOf(System.currentTimeMillis()));
        request.u = CryptoUtil.encrypt(gson.toJson(payload));
        HttpConnector.request(ApiPaths.getVerifyInfo, request, "POST", HttpConnector.getBaseUrl(2),
                GetAuthInfoRsp.class, new AuthInfoCallback(this));
    }

    private void loadCompanyInfo() {
        sharedPrefs = new PreferenceStore(this);
        // Logo and background come from URLs stored in preferences, with bundled drawables as the
        // placeholders.
        ImageLoader.loadImage(this, sharedPrefs.getString("key.comapny.logo"), R.drawable.default_user_head, companyLogo);
        ImageLoader.loadImage(this, sharedPrefs.getString("key.comapny.login.bg"), R.drawable.login_bg, loginBackground);
        if (sharedPrefs.getInt("key.comapny.login.type") == 1) {
            loginTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_login_type_mobile));
        } else {
            loginTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_login_type_user));
        }
    }

    private void setupLoginInput() {
        phoneInput.addTextChangedListener(new LoginInputWatcher(this));
        cachedLoginName = sharedPrefs.getString(sharedPrefs.getInt("key.comapny.id") + "_" + sharedPrefs.getInt("key.comapny.login.type"));
        // A user id passed in the intent takes priority. Otherwise the cached name is shown masked
        // after its first three characters.
        if (StringUtils.isEmpty(extraUserId)) {
            if (StringUtils.isNotEmpty(cachedLoginName)) {
                phoneInput.setText(StringUtils.maskAfterPrefix(cachedLoginName, 3));
                phoneInput.setSelection(cachedLoginName.length());
            }
        } else {
            phoneInput.setText(extraUserId);
            phoneInput.setSelection(extraUserId.length());
        }
    }

    /**
     * Applies the same resolution and rules as checkLoginInput; it is used before switching to the
     * SMS or password login screen.
     */
    private boolean validateLoginInput() {
        loginName = phoneInput.getText().toString().trim();
        // a masked cached name stands for the full cached login name
        if (loginName.contains("*") && StringUtils.isNotEmpty(cachedLoginName) && loginName.length() == cachedLoginName.length() && !nameFromCache) {
            loginName = cachedLoginName;
        }
        if (sharedPrefs.getInt("key.comapny.login.type") == 0) {
            if (!StringUtils.isNotEmpty(loginName)) {
                showToast("帐号不能为空");
            } else {
                return true;
            }
        } else if (!CodeValidator.isValidMobile(loginName)) {
            showToast("请输入正确的手机号");
        } else {
            return true;
        }
        return false;
    }

    /**
     * There are three paths. With permission already granted, the input is validated and the
     * request is sent. After an earlier denial, a two-button dialog explains why, and its
     * listeners decide what happens next. Otherwise the system prompt is shown with request code
     * 11.
     */
    private void requestCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    android.Manifest.permission.CAMERA)) {
                TwoButtonDialog dialog = new TwoButtonDialog(activity);
                dialog.setMessage("该权限主要为了使用相机进行拍照");
                dialog.setNegativeButton("进行授权", new LoginFaceCameraPermissionListener(this, activity));
                dialog.setPositiveButton("算了吧", new LoginFacePermissionDeniedListener(this));
                dialog.applyContent();
            } else {
                ActivityCompat.requestPermissions(activity, new String[] {
                        android.Manifest.permission.CAMERA
                }, cameraRequestCode);
            }
        } else if (checkLoginInput()) {
            requestAuthInfo();
        }
    }

    /**
     * The JWT is sent with an empty token, and CompanyUserInfoCallback handles the reply.
     */
    void fetchCompanyUserInfo(String jwt) {
        GetCompanyUserInfoReq request = new GetCompanyUserInfoReq();
        request.jwt = jwt;
        request.token = "";
        HttpConnector.request(ApiPaths.userInfo, request, "POST",
                HttpConnector.getBaseUrl(2), GetCompanyUserInfoRsp.class, new CompanyUserInfoCallback(this));
    }

    final void onEmptyAction() {
    }

    /**
     * The cached face image is keyed by user id. If the file is missing, Glide downloads it as a
     * bitmap into BitmapSaveTarget with the local path. If it is already there, message 7 is sent
     * at once.
     */
    final void loadFaceImage(String userId, String targetUrl) {
        String localPath = FileStorageUtils.getImageCachePath(userId);
        if (!FileUtils.fileExists(localPath)) {
            Glide.with(this).load(targetUrl).asBitmap().into(new BitmapSaveTarget(this, localPath));
        } else {
            mHandler.sendEmptyMessage(7);
        }
    }

    /**
     * The handler is created with the activity, so messages sent from the callbacks arrive at a
     * LoginFaceHandler bound to this screen.
     */
    Handler mHandler = new LoginFaceHandler(this);
}

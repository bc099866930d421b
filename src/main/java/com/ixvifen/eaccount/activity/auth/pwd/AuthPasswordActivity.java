/*
 * Password login screen that authenticates against the server in two steps. login validates the
 * trimmed inputs and posts a pwd auth request. Message 1 carries an AuthLoginRsp, whose JWT
 * payload supplies userId and eptoken before fetchUserInfo requests company user info and the OTP
 * key is registered. Message 4 then saves the login user, resets the gesture and finger failure
 * times, and closes this screen and the auth screen that opened it. Messages 2 and 5 show an error
 * text and clear the password.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.auth.finger.AuthFingerActivity;
import com.ixvifen.eaccount.activity.auth.gesture.AuthGestureActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.activity.authflow.AuthNavigator;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.data.AccountInfo;
import com.ixvifen.eaccount.data.ServiceRegistry;
import com.ixvifen.eaccount.utils.CodecUtils;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.KeyboardHider;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AuthPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText accountInput, passwordInput;

	Button loginButton;

	private ImageView clearAccountButton, backButton,
			logoView, backgroundView;

	ImageView clearPasswordButton;

	/**
	 * Compared with the formWhere extra in processMessage to finish the gesture or finger screen
	 * that opened this one.
	 */
	public static final String COMAUTHGESTUREACTIVITY = "AuthGestureActivity";

	public static final String COMAUTHFINGERACTIVITY = "AuthFingerActivity";

	public static final String LOGINFORPASSACTIVITY = "LoginForPassWordActivity";

	private String fromWhere, wakeUpAuthType, password, account, jwt, userId,
			eptoken, optKey;

	boolean passwordEntered, accountEntered;

	private PreferenceStore prefs;

	private AccountInfo accountInfo;

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		// User info arrived: persist the session values gathered in case 1 (userId, optKey, jwt,
		// eptoken) together with the response.
		case 4:
			getProgressTip().dismiss();
			GetCompanyUserInfoRsp respMsg = (GetCompanyUserInfoRsp) msg.obj;
			LoginStateHelper.saveLoginUser(this, respMsg, userId, optKey,jwt, eptoken);
			UserPrefs.getInstance().putLong("auth_gesture_fail_time", 0L);
			UserPrefs.getInstance().putLong("auth_finger_fail_time", 0L);
			// A login wake-up opens the main screen before finishing; any other type only finishes
			// this screen.
			if ("login".equals(wakeUpAuthType)) {
				AuthNavigator.startMainActivity(this);
				finish();
			}else {
				finish();
			}
			// Also finishes the gesture or finger screen, reached through its static instance,
			// that sent the user here; other values finish nothing more.
			switch (fromWhere) {
			case COMAUTHGESTUREACTIVITY:
				AuthGestureActivity.instance.finish();
				break;
			case COMAUTHFINGERACTIVITY:
				AuthFingerActivity.instance.finish();
				break;
			}
			LoginStateHelper.syncAuthState(this);
			break;
		// Both failure cases dismiss the progress tip, show the text carried in obj and clear the
		// password.
		case 2:
			getProgressTip().dismiss();
			clearPassword();
			showToast(msg.obj.toString());
			break;
		case 5:
			getProgressTip().dismiss();
			showToast(msg.obj.toString());
			clearPassword();
			break;
		// Login succeeded: the JWT segment at index 1 is decoded and parsed with Gson into
		// LoginJwtInfo for userid and eptoken.
		case 1:
			AuthLoginRsp resp = (AuthLoginRsp) msg.obj;
			try {
				String infoString = CodecUtils.decodeJwtPart(
						resp.getJwt(), 1);
				Logger.d("获取jwt信息");
				LoginJwtInfo loginJwtInfo = new Gson().fromJson(
						infoString, new LoginJwtInfoToken(this).getType());
				userId = loginJwtInfo.userid;
				jwt = resp.getJwt();
				eptoken = loginJwtInfo.eptoken;
				optKey = resp.getOptkey();
				fetchUserInfo(jwt);
				// The OTP key is registered right after the user-info request is sent, without
				// waiting for its reply.
				OtpHelper.registerOtp(this, optKey);
			} catch (Exception e) {
				Logger.d(e.toString());
				break;
			}
			break;
		}
	}

	private void clearPassword() {
		passwordInput.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EAccoutApplication.getInstance().addActivity(this);
		accountInfo = (AccountInfo) ((ServiceRegistry) EAccoutApplication
				.getInstance().getAppInterface())
				.get("account_info");
		// These extras decide, after login, whether to open the main screen and which earlier auth
		// screen to close.
		wakeUpAuthType = getIntent().getStringExtra("weake_up_auth_type");
		fromWhere = getIntent().getStringExtra("formWhere");
		initViews();
		loadCompanyLogo();
		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so this screen is left only through the back image or a
		// completed login.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void bindListeners() {
		accountInput.addTextChangedListener(new AccountTextWatcher(this));
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
		// The text is set after the watchers are attached, so they see the prefilled login name
		// just as typed input.
		accountInput.setText(EAccoutApplication.getInstance().getAS().getLoginName());
	}

	private void initViews() {
		setContentView(R.layout.auth_activity_login_by_password, false, true, false);
		new KeyboardHider(this).setupHideKeyboard(findViewById(R.id.main_layout));
		accountInput = ((EditText) findViewById(R.id.login_account));
		passwordInput = ((EditText) findViewById(R.id.login_password));
		loginButton = ((Button) findViewById(R.id.button_login));
		loginButton.setOnClickListener(this);
		loginButton.setEnabled(false);
		clearAccountButton = ((ImageView) findViewById(R.id.clear_account));
		clearAccountButton.setOnClickListener(this);
		clearPasswordButton = ((ImageView) findViewById(R.id.clear_password));
		clearPasswordButton.setOnClickListener(this);
		backButton = ((ImageView) findViewById(R.id.back));
		backButton.setOnClickListener(this);
		logoView = ((ImageView) findViewById(R.id.logo_view));
		backgroundView = ((ImageView) findViewById(R.id.background_view));
	}

	private void login() {
		// Stops with a toast when either trimmed field is empty; otherwise account and password
		// hold the trimmed values.
		if (!validateInput()) return;
		getProgressTip().show();
		// Credentials are serialized to JSON with Gson and then parsed into the request's authPara
		// object.
		Map map = new HashMap();
		map.put("loginName", this.account);
		map.put("password", this.password);
		String requestInfo = new Gson().toJson(map);
		AuthLoginReq req = new AuthLoginReq();
		req.appId = "epass_app";
		req.requestType = "1";
		req.epsessionId = "";
		req.authType = "pwd";
		req.authPara = JsonUtils.parseObject(requestInfo);
		req.device = "app";
		req.hostname = AppConfig.deviceModel;

		// Sent to the base URL at index 2; AuthLoginCallback receives this activity to route the
		// outcome back.
		HttpConnector.request(ApiPaths.doAuth, req, "POST",
				HttpConnector.getBaseUrl(2),
				AuthLoginRsp.class, new AuthLoginCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.clear_account:
			accountInput.setText("");
			break;
		case R.id.clear_password:
			passwordInput.setText("");
			break;
		case R.id.button_login:
			login();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both flags are set on every stop, whether or not login has completed.
		EAccoutApplication.getInstance().isLogin = true;
		isActive = true;
	}

	private void loadCompanyLogo() {
		prefs = new PreferenceStore(this);
		// Logo and background URLs come from preferences, with drawables passed to the loader as
		// defaults.
		ImageLoader.loadImage(this, prefs.getString("key.comapny.logo"),
				R.drawable.common_round_image_loading, logoView);
		ImageLoader.loadImage(this,
				prefs.getString("key.comapny.login.bg"),
				R.drawable.bg_default_icon, backgroundView);
	}

	private void fetchUserInfo(String token) {
		GetCompanyUserInfoReq getUserInfoRequest = new GetCompanyUserInfoReq();
		getUserInfoRequest.jwt = token;
		// Only the JWT identifies this request; token is sent empty.
		getUserInfoRequest.token = "";
		HttpConnector.request(ApiPaths.userInfo, getUserInfoRequest, "POST",
				HttpConnector.getBaseUrl(2),
				GetCompanyUserInfoRsp.class, new CompanyInfoCallback(this));
	}

	private boolean validateInput() {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		if (StringUtils.isNotEmpty(account)
				&& StringUtils.isNotEmpty(password))
			return true;
		showToast("帐号或密码不能为空");
		return false;
	}

}

/*
 * Runs the SMS code screen: on start it asks the server to send a code, either by mobile number
 * (from the user info service) or, when the intent carries a "mobile" extra, by the "session"
 * extra. A 60-second CountDownTimer locks the resend button meanwhile. Replies arrive as Handler
 * messages in processMessage, keyed by msg.what. A login reply's JWT payload fills userId, jwt,
 * epToken and optKey, and the follow-up company user info reply saves them before this screen and
 * any unlock screen named by the "formWhere" extra are finished.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.auth.finger.AuthFingerActivity;
import com.ixvifen.eaccount.activity.auth.gesture.AuthGestureActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.authflow.AuthNavigator;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.user.GetAuthCodeReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.data.AccountInfo;
import com.ixvifen.eaccount.data.ServiceRegistry;
import com.ixvifen.eaccount.ui.widget.PasswordView;
import com.ixvifen.eaccount.utils.CodecUtils;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener itself so one onClick switch serves both the back and the resend
 * buttons.
 */
public class AuthCodeActivity extends BaseActivity implements View.OnClickListener {
	// intent 传入的手机号
	String intentMobile;
	// user_mobile
	private String userMobile;
	/**
	 * Matched against the "formWhere" extra in processMessage to choose which unlock screen to
	 * finish after a successful login.
	 */
	public static final String COMAUTHGESTUREACTIVITY = "AuthGestureActivity";
	public static final String COMAUTHFINGERACTIVITY = "AuthFingerActivity";
	private TextView resendButton;
	private TextView hintText, tipText;
	/**
	 * Replaced on each startCountDown call; onDestroy cancels only the one held here.
	 */
	private ResendCountDownTimer countDownTimer;
	private PasswordView passwordView;
	private ImageView backButton;
	private ImageView backgroundImage;
	/**
	 * jwt, epToken, userId and optKey are filled from a login reply (what 1 or 9) and read later
	 * when what 5 saves the login user.
	 */
	private String jwt;
	private String epToken;
	/**
	 * Taken from the "session" extra; sent both when asking for a code by session and in the
	 * requestType "3" login.
	 */
	private String epSessionId;
	private String userId;
	private AccountInfo accountStore;
	private String optKey ;
	private String fromWhere;
	/**
	 * Only the value "login" makes a successful login open the main activity before this screen
	 * finishes.
	 */
	private String wakeUpAuthType;
	/**
	 * Created in initData, so requestAuthCode, which reads the company id from it, must not run
	 * before initData.
	 */
	private PreferenceStore prefs;

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
			case 1:
				AuthLoginRsp success = (AuthLoginRsp) msg.obj;
				String payload = "";
				try {
					// Index 1 picks the payload segment of a header.payload.signature JWT; its
					// JSON supplies userid and eptoken.
					payload = CodecUtils.decodeJwtPart(success.getJwt(), 1);
					com.orhanobut.logger.Logger.d("获取jwt信息:" + payload);
					Gson gson = new Gson();
					LoginJwtInfo jwtInfo = gson.fromJson(payload, new TypeToken<LoginJwtInfo>() {
					}.getType());
					// These fields must be set before fetchCompanyUserInfo, because its reply
					// (what 5) saves them together with the company user info.
					userId = jwtInfo.userid;
					jwt = success.getJwt();
					epToken = jwtInfo.eptoken;
					optKey = success.getOptkey();
					/**
					 * 获取登录用户信息
					 */
					fetchCompanyUserInfo(jwt);

					OtpHelper.registerOtp(AuthCodeActivity.this, optKey);

				} catch (Exception e) {
					// A failure before fetchCompanyUserInfo is only logged, and then no user info
					// request is sent.
					com.orhanobut.logger.Logger.d(e.toString());
				}
				break;
			// A rejected login: the entered code is cleared so a new one can be typed.
			case 2:
				getProgressTip().hide();
				showToast(msg.obj.toString());
				passwordView.clearPassword();
				break;
			case 5:
				getProgressTip().hide();
				GetCompanyUserInfoRsp companyUserInfo = (GetCompanyUserInfoRsp) msg.obj;
				// Persists the login before any screen is finished, then resets the stored gesture
				// and finger failure times to 0.
				LoginStateHelper.saveLoginUser(AuthCodeActivity.this, companyUserInfo, userId, optKey, jwt, epToken);
				UserPrefs.getInstance().putLong("auth_gesture_fail_time", 0L);
				UserPrefs.getInstance().putLong("auth_finger_fail_time", 0L);

				// Both branches finish this screen; only "login" opens the main activity first.
				if ("login".equals(wakeUpAuthType)) {
					AuthNavigator.startMainActivity(AuthCodeActivity.this);
					this.finish();
				} else {
					finish();
				}

				//关闭解锁Activity
				switch (fromWhere) {
					case COMAUTHGESTUREACTIVITY:
						AuthGestureActivity.instance.finish();
						break;
					case COMAUTHFINGERACTIVITY:
						AuthFingerActivity.instance.finish();
						break;
					case "LoginForPassWordActivity":
						// the SMS login flow passes this value too: there the mobile screen is the one left open
						if (LoginForPassWordActivity.instance != null) LoginForPassWordActivity.instance.finish();
						if (LoginMobileActivity.instance != null) LoginMobileActivity.instance.finish();
						break;
				}
				// finish() does not end this method, so this call still runs after the screens are
				// asked to close.
				LoginStateHelper.syncAuthState(AuthCodeActivity.this);
				break;
			// Handled the same way as a rejected code: progress hidden, message shown, input
			// cleared.
			case 6:
				getProgressTip().hide();
				showToast(msg.obj.toString());
				passwordView.clearPassword();
				break;
			// Cases 3 and 7 confirm a code was sent; case 4 shows the text carried in msg.obj.
			case 3:
				getProgressTip().hide();
				showToast("验证码发送成功，请查看手机");
				break;
			case 4:
				getProgressTip().hide();
				showToast(msg.obj.toString());
				break;
		case 7:
			getProgressTip().hide();
			showToast("验证码已发送！");
			break;
		// An empty or null message hides the progress tip without any toast.
		case 8:
			getProgressTip().hide();

			String message = (String) msg.obj;
			if (StringUtils.isNotEmpty(message)) {
				showToast(message);
			}

			break;
		// A device-binding login reply, handled like case 1, so its fields also feed the user info
		// request and the case 5 save.
		case 9:
			showToast("设备绑定成功");
			getProgressTip().hide();
			AuthLoginRsp verify = (AuthLoginRsp) msg.obj;
			String bindPayload = "";
			try {
				bindPayload = CodecUtils.decodeJwtPart(verify.getJwt(), 1);
				com.orhanobut.logger.Logger.d("获取jwt信息:" + bindPayload);
				Gson gson = new Gson();
				LoginJwtInfo jwtInfo = gson.fromJson(bindPayload, new TypeToken<LoginJwtInfo>() {
				}.getType());
				userId = jwtInfo.userid;
				jwt = verify.getJwt();
				epToken = jwtInfo.eptoken;
				optKey = verify.getOptkey();

				fetchCompanyUserInfo(jwt);

				OtpHelper.registerOtp(AuthCodeActivity.this, optKey);

			} catch (Exception e) {
				com.orhanobut.logger.Logger.d(e.toString());
			}
			break;
		case 10:
			getProgressTip().hide();
			String errorMsg = (String) msg.obj;
			showToast(errorMsg);
			passwordView.clearPassword();

			// RedirectFinisher receives this activity and the error text and runs 3000 ms after
			// the toast is shown.
			new Handler().postDelayed(new RedirectFinisher(this, errorMsg), 3000L);


			break;
		}

	}

	private void initViews() {
		setContentView(R.layout.authcode_activity, false, true, false);
		passwordView = (PasswordView) findViewById(R.id.passwordView);
		backgroundImage = (ImageView) findViewById(R.id.auth_code_activity_bkg);
		backButton = (ImageView) this.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		resendButton = (TextView) this.findViewById(R.id.button_resend);
		resendButton.setOnClickListener(this);
		hintText = (TextView) this.findViewById(R.id.hint_title);
		tipText = (TextView) this.findViewById(R.id.text_tip);
	}

	/**
	 * Asks for a code by number: the intent mobile with double quote characters removed wins, else
	 * userMobile; epsessionId is empty here, unlike requestAuthCodeBySession.
	 */
	private void requestAuthCode() {

		getProgressTip().show();

		GetAuthCodeReq req = new GetAuthCodeReq();
		if (TextUtils.isEmpty(intentMobile)) {
			req.mobile = userMobile;
		}else {
			req.mobile = intentMobile.replaceAll("\"", "");
		}


		// Reads prefs, so it depends on initData having created it.
		req.companyId = prefs.getInt("key.comapny.id");
		req.epsessionId = "";

		HttpConnector.request(ApiPaths.sendSms,
				req,
				"POST",
				HttpConnector.getBaseUrl(2),
				BaseResponse.class,
				new MobileCodeSendCallback(this));

	}

	private void startCountDown() {
		// 60 s in total, with a tick every second.
		countDownTimer = new ResendCountDownTimer(60000L, 1000L);
		countDownTimer.start();
	}

	class ResendCountDownTimer extends CountDownTimer {

		public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resendButton.setClickable(true);
			resendButton.setText("重发验证码");
			resendButton.setTextColor(getResources().getColor(R.color.text_color_main));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resendButton.setClickable(false);
			resendButton.setTextColor(getResources().getColor(R.color.text_color_weak));
			resendButton.setText(millisUntilFinished / 1000L + "s后重发验证码");
		}

	}

	
	/**
	 * Must run after initViews, which creates passwordView.
	 */
	private void initListeners() {
		passwordView.setPasswordListener(new AuthCodePasswordListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			// Requests a new code by mobile number, restarts the 60 s countdown and clears any
			// half-typed code.
			case R.id.button_resend:
				requestAuthCode();
				startCountDown();
				passwordView.clearPassword();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras and userMobile are read before initData, which picks the send mode from
		// them; initViews must come before initData because it sets the hint and tip texts.
		super.onCreate(savedInstanceState);
		EAccoutApplication.getInstance().addActivity(this);
		accountStore = (AccountInfo) ((ServiceRegistry) EAccoutApplication.getInstance().getAppInterface())
				.getService("account_info");
		wakeUpAuthType = getIntent().getStringExtra("weake_up_auth_type");
		fromWhere = getIntent().getStringExtra("formWhere");
		intentMobile = getIntent().getStringExtra("mobile");
		epSessionId = getIntent().getStringExtra("session");
		userMobile = getUserInfoService().getMobile();
		initViews();
		initData();
		initListeners();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the hardware back key, so the screen is left only through
		// button_back or a finish in processMessage.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 屏蔽返回键
				return true;
		}
		return super.onKeyDown(keyCode, event);

	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EAccoutApplication.getInstance().isLogin = true;
		BaseActivity.isActive = true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick calls from touching the views of a destroyed screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	//用户登录
	final void loginWithSmsCode(String smsCode) {
		// A requestType "1" sms login: the mobile and code are turned into JSON by Gson, parsed
		// back by JsonUtils into authPara, and sent with an empty session id.
		Map<String, String> loginParams = new HashMap<>();

		loginParams.put("mobileNum", userMobile);
		loginParams.put("smsCode", smsCode);

		Gson gson = new Gson();
		String json = gson.toJson(loginParams);

		AuthLoginReq req = new AuthLoginReq();

		req.appId = "epass_app";
		req.requestType = "1";
		req.epsessionId = "";
		req.authType = "sms";
		req.authPara = JsonUtils.parseObject(json);
		req.device = "app";
		req.hostname = AppConfig.deviceModel;

		HttpConnector.request(ApiPaths.doAuth,
							req, 
							"POST",
							HttpConnector.getBaseUrl(2),
							AuthLoginRsp.class,
							new AuthLoginCallback(this));
	}

	/**
	 * With no intent mobile and no userMobile it finishes and returns at once, so no code is
	 * requested and no countdown starts.
	 */
	private void initData() {

		prefs = new PreferenceStore(this);

		if (TextUtils.isEmpty(intentMobile)) {
			if (StringUtils.isEmpty(userMobile)) {
				finish();
				return;
			}

			/**
			 * 验证码已发送
			 */
			hintText.setText("验证码已发送至手机：" + StringUtils.maskMiddleDigits(userMobile.replaceAll("\"","")));

			requestAuthCode();
			tipText.setText("请输入验证码");
		} else {
			hintText.setText("验证码已发送至手机：" + StringUtils.maskMiddleDigits(intentMobile.replaceAll("\"","")));

			// Session mode: the code is requested by epSessionId while the hint shows the masked
			// intent number.
			requestAuthCodeBySession(epSessionId);
			tipText.setText("该设备需进行验证");
		}

		String loginBg = prefs.getString("key.comapny.login.bg");
		ImageLoader.loadImage(this,  loginBg, R.drawable.auth_code_bg, backgroundImage);

		startCountDown();

	}

	/**
	 * Leaves mobile empty and companyId unset, so the request names only the session id.
	 */
	private void requestAuthCodeBySession(String epsessionId) {
		getProgressTip().show();


		GetAuthCodeReq req = new GetAuthCodeReq();
		req.mobile = "";
		req.epsessionId = epsessionId;

		HttpConnector.request(ApiPaths.sendSms,
				req,
				"POST",
				HttpConnector.getBaseUrl(2),
				BaseResponse.class,
				new SessionCodeSendCallback(this));
	}

	/**
	 * Device verification login: requestType "3" with the session id and this device's
	 * fingerprint, and only smsCode in authPara.
	 */
	void loginByVerifyForJwtInfo(String smsCode) {
		String deviceFingerprint = DeviceInfo.getInstance().getDeviceId(this);

		Map<String, String> loginParams = new HashMap<>();
		loginParams.put("smsCode", smsCode);

		Gson gson = new Gson();
		String json = gson.toJson(loginParams);

		AuthLoginReq req = new AuthLoginReq();

		req.appId = "epass_app";
		req.requestType = "3";
		req.epsessionId = epSessionId;
		req.authType = "sms";
		req.authPara = JsonUtils.parseObject(json);
		req.device = "app";
		req.hostname = AppConfig.deviceModel;
		req.deviceFingerprint = deviceFingerprint;

		HttpConnector.request(ApiPaths.doAuth,
				req,
				"POST",
				HttpConnector.getBaseUrl(2),
				AuthLoginRsp.class,
				new ResponseForwardCallback(this));
	}

	/**
	 * Requests the company user info with the newly received jwt and an empty token.
	 */
	private void fetchCompanyUserInfo(String jwt) {
		GetCompanyUserInfoReq request = new GetCompanyUserInfoReq();
		request.jwt = jwt;
		request.token = "";

		HttpConnector.request(ApiPaths.userInfo,
				request,
				"POST",
				HttpConnector.getBaseUrl(2),
				GetCompanyUserInfoRsp.class,
				new CompanyUserInfoCallback(this));
	}


}

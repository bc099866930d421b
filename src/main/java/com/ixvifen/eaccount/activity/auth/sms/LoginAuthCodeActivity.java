/*
 * Runs the screen where the user enters the SMS code sent to the mobile number passed in the
 * intent. The code comes from the PasswordView, which can be typed or filled from a plain-text
 * clipboard clip on resume or when the clip changes, and loginWithSmsCode sends it as an "sms"
 * auth request. processMessage reacts to results by their what value. A response with a JWT leads
 * to user-info and server-version requests, and what 3 then saves the login and opens
 * MainActivity. A response without a JWT goes to AuthHelper's further-auth flow, where face auth
 * needs camera permission. A 60-second countdown keeps the resend button disabled between sends.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;
import com.ixvifen.eaccount.proto.auth.SysInfoRsp;
import com.ixvifen.eaccount.proto.user.GetAuthCodeReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.data.AccountInfo;
import com.ixvifen.eaccount.data.ServiceRegistry;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.ui.widget.PasswordView;
import com.ixvifen.eaccount.utils.AuthHelper;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录验证码 Activity
 */
public class LoginAuthCodeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Code entry widget; its password length also decides which clipboard text
	 * autoFillClipboardCode accepts.
	 */
	PasswordView passwordView;
	private TextView resendButton;
	private ImageView bgImage;
	private ImageView backButton;
	private TextView mobileHintText;
	/**
	 * Timer from the latest startCountDown call; onDestroy cancels it so its ticks stop touching
	 * resendButton once the screen is gone.
	 */
	private CodeCountDownTimer countDownTimer;
	private String mobile;
	PreferenceStore prefs;
	ClipboardManager clipboardManager;
	private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
	/**
	 * Session id from the latest auth response (what 1). Face auth uses it after camera permission
	 * is granted.
	 */
	private String epsessionId;

	/**
	 * jwt, optKey, eptoken and userId are filled from a JWT-bearing auth response and saved
	 * together by saveLoginUser when what 3 arrives.
	 */
	private String jwt;
	private String optKey;
	private String eptoken;
	private String userId;
	private AccountInfo accountInfoStore;
	String smsCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EAccoutApplication.getInstance().addActivity(LoginAuthCodeActivity.this);
		accountInfoStore = (AccountInfo) ((ServiceRegistry)EAccoutApplication.getInstance().getAppInterface()).get("account_info");
		// 取出手机号
		mobile = getIntent().getStringExtra("mobile");
		// finish() only schedules the close, so the setup below still runs with an empty mobile.
		if (StringUtils.isEmpty(mobile)) {
			finish();
		}

		// initViews must come first because the other two use the views it looks up. initData also
		// creates prefs, which requestAuthCode reads later.
		initViews();
		initData();
		initPasswordListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 放弃界面，需要销毁定时器
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (clipboardManager != null && clipboardListener != null) {
			// Removes the listener added in onResume so clip changes are not acted on while
			// paused; onResume adds a fresh one.
			clipboardManager.removePrimaryClipChangedListener(clipboardListener);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 13 is the request code used in checkCameraPermission. Only CAMERA is requested, so only
		// grantResults[0] is checked, and an empty result array counts as a denial.
		if (requestCode == 13) {
			if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showToast("已成功授权");
				AuthHelper.getInstance().faceAuth(this, epsessionId);
			} else {
				showCameraDeniedDialog();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EAccoutApplication.getInstance().isLogin = true;
		isActive = true;
		// Reads the clipboard once when the screen appears, then the listener covers clips copied
		// while it stays visible.
		autoFillClipboardCode();
		registerClipboardListener();
	}

	private void registerClipboardListener() {
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// A new listener object is made on each resume, matching the removal in onPause.
		clipboardListener = new ClipboardPasswordListener(this);
		clipboardManager.addPrimaryClipChangedListener(clipboardListener);
	}

	/**
	 * 请求系统信息
	 */
	final void requestSysInfo(){
		getProgressTip().show();
		BaseRequest req = new BaseRequest();
		HttpConnector.request(ApiPaths.listAllApps, req, "POST", HttpConnector.getBaseUrl(2), SysInfoRsp.class, new SysInfoCallback(this));
	}

	private void initData() {
		mobileHintText.setText("验证码已发送至手机："
				+ StringUtils.maskMiddleDigits(mobile));
		prefs = new PreferenceStore(this);
		// Company login background stored in preferences, with login_bg passed as the default
		// drawable.
		ImageLoader.loadImage(this, prefs.getString("key.comapny.login.bg"), R.drawable.login_bg, bgImage);
		// A code has already been sent before this screen opens (LoginMobileActivity starts it
		// after a successful send), so the resend wait starts at once.
		startCountDown();
	}

	private void initPasswordListener() {
		passwordView.setPasswordListener(new PasswordInputListener(this));
	}

	private void initViews() {
		setContentView(R.layout.activity_login_auth_code, false, true, false);
		passwordView = (PasswordView) findViewById(R.id.widget_pwd_view);
		// Starts from an empty code entry.
		passwordView.clearPassword();
		bgImage = (ImageView) findViewById(R.id.bg_image);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		resendButton = (TextView) findViewById(R.id.resend_code_button);
		resendButton.setOnClickListener(this);

		mobileHintText = (TextView) findViewById(R.id.hint_mobile_text);
	}

	private void autoFillClipboardCode() {
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Only plain-text clips are considered, and only the clip's first item is read.
		if (clipboardManager.hasPrimaryClip()
				&& clipboardManager.getPrimaryClipDescription().hasMimeType(
						ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
			CharSequence charSequence = item.getText();
			// getText is null for items without text, for example a URI-only item.
			if (charSequence == null) {
				return;
			}
			// Text is used only when its length equals the code length and isValidPassword accepts
			// it. For example, with a length of 6, "12345" and "1234567" are ignored.
			if (charSequence.length() == passwordView.getPasswordLength()) {
				if (PasswordView.isValidPassword(charSequence.toString())) {
					passwordView.setPassword(charSequence.toString());
				}
			}
		}
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		case 1:
			getProgressTip().dismiss();
			AuthLoginRsp rsp = (AuthLoginRsp) msg.obj;
			epsessionId = rsp.getEpsessionId();
			// No JWT means more authentication is required. AuthHelper gets the required and
			// completed auth lists and the session, with checkCameraPermission given as the action
			// for face auth.
			if(TextUtils.isEmpty(rsp.getJwt())){
				AuthHelper.getInstance().authWithFilter(this, rsp.getAuthList(), rsp.getAuthedList(), rsp.getEpsessionId(), () -> checkCameraPermission(this));
			}else{
				jwt = rsp.getJwt();
				optKey = rsp.getOptkey();
				// userId and eptoken are set before requestUserInfo sends its requests, because
				// the what 3 handler saves them along with jwt and optKey.
				AuthHelper.getInstance().parseJwtInfo(rsp, info -> {
					userId = info.userid;
					eptoken = info.eptoken;
					requestUserInfo(jwt);
					// 注册OTP服务
					OtpHelper.registerOtp(this, optKey);
				});
			}
			break;
		// Failed login. Clearing the clipboard stops autoFillClipboardCode from refilling the same
		// rejected code on the next resume.
		case 2:
			getProgressTip().dismiss();
			showToast(msg.obj.toString());
			passwordView.clearPassword();
			// 清空剪贴板
			clearClipboard();
			break;
		case 3:
			// 登录完成
			getProgressTip().dismiss();
			// Login done: the user is saved, MainActivity opens, and both login screens close.
			// LoginMobileActivity.instance must still be set here; that activity clears it in its
			// onDestroy.
			GetCompanyUserInfoRsp userInfo = (GetCompanyUserInfoRsp) msg.obj;
			LoginStateHelper.saveLoginUser(this, userInfo, userId, optKey, jwt, eptoken);
			startActivity(new Intent(this, MainActivity.class));
			LoginMobileActivity.instance.finish();
			finish();
			LoginStateHelper.syncAuthState(this);
			break;
		case 4:
			getProgressTip().dismiss();
			// The toast appears only when there is error text, but the code entry is cleared in
			// either case.
			String err = (String) msg.obj;
			if (StringUtils.isNotEmpty(err)) {
				showToast(msg.obj.toString());
			}
			passwordView.clearPassword();
			break;
		// 6 and 7 report the result of a resend request made from this screen.
		case 6:
			getProgressTip().dismiss();
			showToast("验证码发送成功，请查看手机");
			break;
		case 7:
			getProgressTip().dismiss();
			showToast(msg.obj.toString());
			break;
		case 8:
			getProgressTip().dismiss();
			AuthLoginRsp authLoginRsp = (AuthLoginRsp) msg.obj;
			// The mobile number object is serialized to a JSON string before it is passed on. This
			// screen then finishes, so device auth replaces it.
			Object mobileObj = authLoginRsp.getAddtionalInfo().getMobileNum();
			String mobileStr = JsonUtils.toJson(mobileObj);
			String epSession = authLoginRsp.getEpsessionId();
			openDeviceAuthCode(mobileStr, epSession);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到验证码认证界面
	 *
	 */
	private void openDeviceAuthCode(String mobile, String epSessionId) {
		Intent intent = new Intent(this, AuthCodeActivity.class);
		// AuthCodeActivity receives the mobile number, the session id and these two fixed marker
		// extras.
		intent.putExtra("formWhere", "LoginForPassWordActivity");
		intent.putExtra("weake_up_auth_type", "login");
		intent.putExtra("mobile", mobile);
		intent.putExtra("session", epSessionId);
		startActivity(intent);
	}

	/**
	 * 请求用户信息
	 * 
	 * @param jwtInfo
	 */
	private void requestUserInfo(String jwtInfo) {
		GetCompanyUserInfoReq req = new GetCompanyUserInfoReq();
		// The same request object, carrying the JWT and an empty token, is sent to both the
		// user-info and the server-version endpoints. The two requests are sent one after the
		// other without waiting for either.
		req.jwt = jwtInfo;
		req.token = "";
		HttpConnector.request(ApiPaths.userInfo, req, "POST", HttpConnector.getBaseUrl(2), GetCompanyUserInfoRsp.class, new UserInfoCallback(this));
		HttpConnector.request(ApiPaths.getSysVersion, req, "POST", HttpConnector.getBaseUrl(2), GetServerVersionRsp.class, new ServerVersionCallback(this));
	}

	void loginWithSmsCode(String code) {
		String deviceId = DeviceInfo.getInstance().getDeviceId(this);
		// 封装APP登陆请求
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobileNum", mobile);
		map.put("smsCode", code);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		AuthLoginReq req = new AuthLoginReq();
		req.appId = "epass_app";
		// The session id is empty because this SMS login opens a new session; the response
		// supplies epsessionId.
		req.requestType = "1";
		req.epsessionId = "";
		req.authType = "sms";
		req.authPara = JsonUtils.parseObject(json);
		req.device = "app";
		req.hostname = AppConfig.deviceModel;
		req.deviceFingerprint = deviceId;
		HttpConnector.request(ApiPaths.doAuth, req, "POST", HttpConnector.getBaseUrl(2), AuthLoginRsp.class, new AuthLoginResultCallback(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.resend_code_button:
			// Sends a new code, restarts the 60-second wait and clears any code already entered.
			requestAuthCode();
			startCountDown();
			passwordView.clearPassword();
			break;
		default:
			break;
		}
	}

	private void requestAuthCode() {
		getProgressTip().show();
		GetAuthCodeReq req = new GetAuthCodeReq();
		req.mobile = mobile;
		// Reads prefs, which initData creates, so this needs onCreate to have finished.
		req.companyId = prefs.getInt("key.comapny.id");
		req.epsessionId = "";
		HttpConnector.request(ApiPaths.sendSms, req, "POST", HttpConnector.getBaseUrl(2), BaseResponse.class, new AckErrorCallback(this));
	}

	private void startCountDown() {
		// 60000 ms in total with a tick every 1000 ms, so the button stays disabled for about a
		// minute.
		countDownTimer = new CodeCountDownTimer(60000, 1000);
		countDownTimer.start();
	}

	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Enables resend again once the wait ends.
			resendButton.setClickable(true);
			resendButton.setText("重发验证码");
			resendButton.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resendButton.setClickable(false);
			resendButton.setTextColor(getResources().getColor(
                    R.color.text_3));
			// Integer division rounds down; for example, 42700 ms left shows "42s后重发验证码".
			resendButton
					.setText((millisUntilFinished / 1000) + "s后重发验证码");
		}
	}

	public void clearClipboard() {
		// The clearing runs through runOnUiThread, so it is safe to call from a non-UI thread.
		runOnUiThread(new ClipboardClearTask(this));
	}

	private void checkCameraPermission(Activity activity) {
		// If permission is already granted, face auth starts at once. If a rationale should be
		// shown, a dialog explains it first. Otherwise the system prompt is requested with code
		// 13, and onRequestPermissionsResult handles the answer.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
				TwoButtonDialog tipDialog = new TwoButtonDialog(activity);
				tipDialog.setMessage("该权限主要为了使用相机进行拍照");
				tipDialog.setPositiveButton("进行授权", new CameraPermissionClickListener(this));
				tipDialog.setNegativeButton("算了吧", new CancelAuthClickListener(this));
				tipDialog.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 13);
			}
		} else {
			AuthHelper.getInstance().faceAuth(activity, epsessionId);
		}
	}

	private void showCameraDeniedDialog() {
		// Shown after a denial; it only tells the user to enable the camera in the app's settings.
		new AlertDialog.Builder(this)
				.setTitle("您已拒绝了相机权限")
				.setMessage("请前往该应用的具体设置页面开启相机权限")
				.setPositiveButton("知道了", new NoOpDialogListener(this))
				.show();
	}
}

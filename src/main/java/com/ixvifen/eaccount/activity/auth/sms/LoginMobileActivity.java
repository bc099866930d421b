/*
 * Runs the first login screen, where the user enters a mobile number. The field is prefilled from
 * a userId extra or, failing that, from the masked number saved for the current company. "Next"
 * sends an SMS code, and a successful send (what 1) opens LoginAuthCodeActivity. Face login sends
 * an encrypted lookup, and on what 3 the reply is decrypted, the ID image is cached and
 * LoginForFaceActivity opens. The static instance lets LoginAuthCodeActivity close this screen
 * after login. Other buttons switch to password login or change company, and two back presses
 * within 2 seconds exit the app.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.InvitationCodeActivity;
import com.ixvifen.eaccount.activity.auth.face.LoginForFaceActivity;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetAuthCodeReq;
import com.ixvifen.eaccount.proto.user.GetAuthInfoReq;
import com.ixvifen.eaccount.proto.user.GetAuthInfoRsp;
import com.ixvifen.eaccount.data.ServiceRegistry;
import com.ixvifen.eaccount.utils.CodeValidator;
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

public class LoginMobileActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView logoImage;
	private ImageView bgImage;
	private ImageView backButton;
	private EditText mobileEdit;
	ImageView clearButton;
	Button nextButton;
	private String mobile;
	private TextView faceLoginButton;
	private TextView passwordLoginButton;
	private long lastBackPressTime;
	private String userId;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static LoginMobileActivity instance = null;

	private PreferenceStore prefs;
	// 保存的手机号
	String savedMobile;
	/**
	 * validateMobile swaps in the saved number only while this is false.
	 */
	boolean mobileEdited;
	/**
	 * Refreshed from preferences on every resume and passed on to password login.
	 */
	private boolean twoTypeAuth;

	/** 请求授权信息 */
	private void requestAuthInfo() {
		getProgressTip().show();
		Gson gson = new Gson();
		GetAuthInfoReq req = new GetAuthInfoReq();
		// The plaintext is a JSON map of the login name and the current time in milliseconds,
		// encrypted into the single field u.
		Map<String, Object> map = new HashMap<>();
		map.put("loginName", mobile);
		map.put("time", String.valueOf(System.currentTimeMillis()));
		String json = gson.toJson(map);
		Logger.d(json);
		String encrypted = CryptoUtil.encrypt(json);
		Logger.d(encrypted);
		req.u = encrypted;
		HttpConnector.request(ApiPaths.getVerifyInfo, req, "POST", HttpConnector.getBaseUrl(2), GetAuthInfoRsp.class, new AuthInfoCallback(this));
	}

	private void initBranding() {
		prefs = new PreferenceStore(this);
		ImageLoader.loadImage(this, prefs.getString("key.comapny.logo"), R.drawable.logo, logoImage);
		ImageLoader.loadImage(this, prefs.getString("key.comapny.login.bg"), R.drawable.login_bg, bgImage);
		// 根据配置决定是否展示人脸登录按钮
		if (prefs.getBoolean("key.support.face.login")) {
			faceLoginButton.setVisibility(View.VISIBLE);
		}

	}

	private void initMobileField() {
		// 手机号输入框输入变化监听
		mobileEdit.addTextChangedListener(new MobileInputWatcher(this));
		// 取出保存的手机号
		savedMobile = prefs.getString(prefs
				.getInt("key.comapny.id") + "_1");
		// A userId extra takes precedence over the saved number. The saved number is shown masked
		// after its first 3 characters, and the cursor goes to the end.
		if (StringUtils.isEmpty(userId)) {
			if (StringUtils.isNotEmpty(savedMobile)) {
				mobileEdit.setText(StringUtils.maskAfterPrefix(savedMobile, 3));
				// The cursor position uses the saved number's length, so the masked text is
				// expected to be just as long; validateMobile relies on the same equality.
				mobileEdit.setSelection(savedMobile.length());
			}
		} else {
			mobileEdit.setText(userId);
			mobileEdit.setSelection(userId.length());
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_login_mobile, false, true, false);
		KeyboardHider keyboardHider = new KeyboardHider(this);
		keyboardHider.setupHideKeyboard(findViewById(R.id.login_layout));
		logoImage = (ImageView) findViewById(R.id.logo_image);
		bgImage = (ImageView) findViewById(R.id.login_bg_image);
		backButton = (ImageView) findViewById(R.id.change_company_button);
		backButton.setOnClickListener(this);
		mobileEdit = (EditText) findViewById(R.id.mobile_input);
		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		// Starts disabled until input handling enables it.
		nextButton.setEnabled(false);
		clearButton = (ImageView) findViewById(R.id.clear_mobile_button);
		clearButton.setOnClickListener(this);
		passwordLoginButton = (TextView) findViewById(R.id.account_password_login);
		passwordLoginButton.setOnClickListener(this);
		faceLoginButton = (TextView) findViewById(R.id.face_login_button);
		faceLoginButton.setOnClickListener(this);
	}

	private void requestAuthCode() {
		getProgressTip().show();
		GetAuthCodeReq req = new GetAuthCodeReq();
		req.mobile = mobile;
		req.companyId = prefs.getInt("key.comapny.id");
		req.epsessionId = "";
		// The success and failure results are handled in processMessage cases 1 and 2.
		HttpConnector.request(ApiPaths.sendSms, req, "POST", HttpConnector.getBaseUrl(2), BaseResponse.class, new SimpleResultCallback(this));
	}

	// 清空剪贴板
	public void clearClipboard() {
		@SuppressWarnings("deprecation")
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The clip is reset to itself and then its text is set to null. Any exception is printed
		// and ignored, so clearing never breaks the login flow.
		if (clipboardManager != null) {
			try {
				ClipData clip = clipboardManager.getPrimaryClip();
				// 清空剪贴板
				clipboardManager.setPrimaryClip(clip);
				clipboardManager.setText(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next_button:
			// validateMobile also stores the number to use in mobile, which requestAuthCode and
			// requestAuthInfo then send.
			if (validateMobile()) {
				Logger.d(mobile);
				requestAuthCode();
			}
			break;
		case R.id.face_login_button:
			if (validateMobile()) {
				requestAuthInfo();
			}
			break;
		case R.id.account_password_login:
			goToPasswordLogin(twoTypeAuth);
			break;
		case R.id.change_company_button:
			// Clearing the has-company flag and committing it before opening
			// InvitationCodeActivity makes the app ask for a company again.
			prefs.putBoolean("key.has.comapny", false);
			prefs.commit();
			startActivity(new Intent(this, InvitationCodeActivity.class));
			overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
			finish();
			break;
		case R.id.clear_mobile_button:
			mobileEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so LoginAuthCodeActivity can finish this screen.
		instance = this;
		EAccoutApplication.getInstance().addActivity(LoginMobileActivity.this);
		ServiceRegistry serviceRegistry = (ServiceRegistry) EAccoutApplication.getInstance().getAppInterface();
		// Read before initMobileField, which gives it precedence over the saved number.
		userId = getIntent().getStringExtra("userId");
		// Order matters: initBranding needs the views, and initMobileField needs the prefs that
		// initBranding creates.
		initViews();
		initBranding();
		initMobileField();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// There is a 2000 ms window; for example, presses at t and t+1500 ms exit, while a
			// second press at t+2500 ms only shows the toast again. Returning true consumes the
			// key either way.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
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
	protected void onResume() {
		super.onResume();
		EAccoutApplication.getInstance().isLogin = true;
		isActive = true;
		// Re-read on each resume because the two-type auth preference can change while this screen
		// is in the background.
		refreshAuthTypeVisibility();
	}

	private void refreshAuthTypeVisibility() {
		twoTypeAuth = prefs.getBoolean("KEY.FIRST.AUTH.IS.TWO.TYPE");
        if (twoTypeAuth) {
            passwordLoginButton.setVisibility(View.VISIBLE);
        } else {
            passwordLoginButton.setVisibility(View.GONE);
        }
	}

	private boolean validateMobile() {
		// If the text contains "*", has the saved number's length and the field was not edited,
		// the masked display is replaced by the real saved number. For example, an unchanged
		// masked 11-character text becomes the saved 11-digit number.
		mobile = mobileEdit.getText().toString().trim();
		// 使用保存的手机号作为mobile
		if (mobile.contains("*")
				&& StringUtils.isNotEmpty(savedMobile)) {
			if (
					(mobile.length() == savedMobile.length())
							&& (!mobileEdited)
			) {
				mobile = savedMobile;
			}
		}
		if (!CodeValidator.isValidMobile(mobile)) {
			showToast("请输入正确的手机号");
			return false;
		}
		return true;
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		case 1:
			getProgressTip().dismiss();
			// Clears the clipboard before the code screen opens, so its autoFillClipboardCode does
			// not pick up an old clip.
			clearClipboard();
			// 成功
			Intent intent = new Intent(this, LoginAuthCodeActivity.class);
			intent.putExtra("mobile", mobile);
			startActivity(intent);
			break;
		case 2:
			getProgressTip().dismiss();
			showToast(msg.obj.toString());
			break;
		case 3:
			getProgressTip().dismiss();
			String faceJson = (String)msg.obj;
			// Each failure path gives its own code: -10001 for an empty reply, -10002 when
			// decryption yields nothing, -10003 for invalid JSON and -10004 when the ID number or
			// image URL is missing.
			if(StringUtils.isNotEmpty(faceJson)){
				String result = CryptoUtil.decrypt(faceJson);
				if(StringUtils.isNotEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String idCardNumber = jsonObject.optString("idCardNumber");
						String idImageUrl = jsonObject.optString("idImageUrl");
						if(StringUtils.isNotEmpty(idCardNumber) && StringUtils.isNotEmpty(idImageUrl)){
							// The image URL is passed through ImageEncoder, and the result is
							// cached under the ID card number.
							cacheFaceImage(idCardNumber, ImageEncoder.encode(idImageUrl));
							Intent faceIntent = new Intent(this, LoginForFaceActivity.class);
							// The validated mobile number is passed on as the userId extra.
							faceIntent.putExtra("userId", mobile);
							startActivity(faceIntent);
							overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
							finish();
						}else{
							showToast("-10004,帐号不存在或未实名认证");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("-10003,帐号不存在或未实名认证");
					}
				}else {
					showToast("-10002,帐号不存在或未实名认证");
				}
			}else{
				showToast("-10001,帐号不存在或未实名认证");
			}
			break;
		case 4:
			getProgressTip().dismiss();
			String error = (String)msg.obj;
			// The toast appears only when the message has text.
			if(StringUtils.isNotEmpty(error)){
				showToast(error);
			}
			break;
		}
	}


	/**
	 * 去帐号密码登录界面
	 *
	 * @param isTwoTypeAuth 是否为两种认证方式
	 */
	private void goToPasswordLogin(boolean isTwoTypeAuth) {
		// 切换登录方式
		prefs.putInt("key.comapny.login.type", 0);
		prefs.commit();

		Intent intent = new Intent(this, LoginForPassWordActivity.class);
		intent.putExtra("IS_TWO_TYPE", isTwoTypeAuth);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		finish();
	}

	private void cacheFaceImage(String idCardNumber, String imageUrl){
		// The image is fetched only when no cached file exists yet for this ID card number.
		String path = FileStorageUtils.getImageCachePath(idCardNumber);
		if(!FileUtils.fileExists(path)){
			// Glide loads the image asynchronously, so LoginForFaceActivity may start before the
			// file has been written to path.
			Glide.with(this).load(imageUrl).asBitmap().into(new BitmapSaveTarget(this, path));
		}
	}
}

/*
 * Enrolls a voiceprint by having the user speak a digit password while the SpeakerVerifier runs in
 * "train" mode. When an auth session is passed in, the recorded WAV is also sent as a voice
 * authentication factor; without one, the model id is kept as the user's registered voiceprint.
 * onCreate reads the password and session from the intent, generates a model id and builds the
 * views. The record button goes through permission checks into startRecord, which toggles between
 * starting and cancelling training. Results arrive as numbered messages in processMessage, and
 * resetState is the shared way back to idle with a freshly fetched password.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.activity.auth.sms.AuthCodeActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.ixvifen.eaccount.entity.UserInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;
import com.ixvifen.eaccount.proto.auth.SaveVoiceStateReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoReq;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.ui.LinearDividerDecoration;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.AuthHelper;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.NetworkUtils;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.VerifierListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetUpVoiceActivity extends BaseActivity implements View.OnClickListener {
	private SpeakerVerifier speakerVerifier;
	/**
	 * Sent to the verifier as the "pwdt" training parameter.
	 */
	private int pwdType = 3;
	/**
	 * Regenerated for every attempt (onCreate and resetState); passed as "auth_id" and later saved
	 * to the server and the local user info.
	 */
	private String voiceModelId = "";
	/**
	 * Dash-separated digit groups from the "mNumPwd" extra; only the first group is displayed,
	 * while the whole string is sent as "ptxt".
	 */
	String password = "";
	/**
	 * A non-empty value switches the flow from plain registration to authentication: a WAV file is
	 * recorded and then submitted through noticeService.
	 */
	private String authSession;
	PasswordAdapter adapter;
	private RecyclerView recyclerView;
	private TextView digit1Text;
	private TextView digit2Text;
	private TextView digit3Text;
	private TextView digit4Text;
	private TextView digit5Text;
	private TextView digit6Text;
	private View firstRow;
	private View secondRow;
	private ImageView recordButton;
	private ImageView volumeIcon;
	TextView tipText;
	ImageView stopButton;
	private LinearLayout digitContainer;
	String[] pwdParts;
	PreferenceStore voiceConfig;
	/**
	 * Single-character strings of the first password group, shared with the adapter that displays
	 * them.
	 */
	List<String> digits = new ArrayList<String>();
	/**
	 * True while no training session runs; startRecord uses it to decide between starting and
	 * cancelling.
	 */
	private boolean idle = true;

	private VerifierListener verifierListener;
	private String jwt;
	private String epToken;
	private String userId;
	private String optKey;
	private String authType;
	/**
	 * Matches the case handled in onRequestPermissionsResult for microphone requests made by
	 * requestRecordPermission.
	 */
	final private int recordRequestCode = 12;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static SetUpVoiceActivity instance;

	public SetUpVoiceActivity() {
		super();
		this.verifierListener = new SetUpVoiceTrainingListener(this);
	}

	@Override
	protected void processMessage(final Message msg) {
		// Codes handled: 1 voice state saved, 2 save failed, 3 send to SMS code entry, 4 auth
		// response, 5 error and close, 6 user info ready, 7 toast only.
		switch (msg.what) {
		case 1:
			com.orhanobut.logger.Logger.d("保存声纹状态成功");

			// With a session, a saved voice state means the training audio is forwarded as a
			// "voice" auth factor; otherwise the local enrollment is completed.
			if (StringUtils.isNotEmpty(authSession)) {
				// This path must stay equal to the isv_audio_path set in startRecord for the
				// session case, or the wrong or a missing file is sent.
				final byte[] wavBytes = VoiceAuthHelper.readFileBytes(Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/test.wav");
				// NO_WRAP keeps the base64 text on one line so it can sit inside the JSON request
				// body.
				noticeService("voice", Base64.encodeToString(wavBytes, Base64.NO_WRAP));
			} else {
				// Records locally that this user has a voiceprint and stores the new model id on
				// the saved user info.
				UserPrefs.getInstance().putBoolean("has_setup_voice", true);

				UserInfo userInfo = getUserInfoService().getUserInfo();
				userInfo.setVoiceModelId(this.voiceModelId);
				getUserInfoService().saveUserInfo(userInfo);

				final TwoButtonDialog tipDialog = new TwoButtonDialog(this);
				tipDialog.setMessage("注册成功");
				tipDialog.hideRightButton();
				tipDialog.setPositiveButton("确定", new SetUpVoiceShowResultClick(this));
				tipDialog.applyContent();
			}

			break;
		case 2:
			// msg.obj must be a String or null; when it is empty, a generic save-failed message is
			// shown instead.
			String text = (String) msg.obj;
			if (StringUtils.isNotEmpty(text)) {
				super.showToast(text);
			} else {
				super.showToast("声纹状态保存失败，请重试");
			}

			// Also fetches a new password, so the retry uses fresh digits.
			resetState();
			break;
		case 3:
			this.getProgressTip().dismiss();
			final AuthLoginRsp deviceCheckRsp = (AuthLoginRsp) msg.obj;
			// Passes the mobile number, in its JsonUtils serialized form, and the response session
			// to the SMS code screen.
			final String mobile = JsonUtils.toJson(deviceCheckRsp.getAddtionalInfo().getMobileNum());
			final String authSession = deviceCheckRsp.getEpsessionId();
			final Intent intent = new Intent(this, AuthCodeActivity.class);
			intent.putExtra("formWhere", "LoginForPassWordActivity");
			intent.putExtra("weake_up_auth_type", "login");
			intent.putExtra("mobile", mobile);
			intent.putExtra("session", authSession);
			this.startActivity(intent);
			break;
		case 4:
			this.getProgressTip().dismiss();
			final AuthLoginRsp loginRsp = (AuthLoginRsp) msg.obj;
			// The session is kept from the response so a later face check via
			// requestCameraPermission uses it.
			this.authSession = loginRsp.getEpsessionId();
			// No JWT means more factors are required; AuthHelper chooses the next step, and its
			// callback starts the camera permission path toward face auth.
			if (!StringUtils.isNotEmpty(loginRsp.getJwt())) {
				AuthHelper.getInstance().authWithFilter(this, loginRsp.getAuthList(), loginRsp.getAuthedList(), loginRsp.getEpsessionId(),
						() -> requestCameraPermission(this));
			} else {
				this.jwt = loginRsp.getJwt();
				this.optKey = loginRsp.getOptkey();

				// The parsed ids fill the fields that case 6 later passes to saveLoginUser, so
				// they must be set before the user-info response is handled.
				AuthHelper.getInstance().parseJwtInfo(loginRsp, (LoginJwtInfo loginJwtInfo) -> {
					this.userId = loginJwtInfo.userid;
					this.epToken = loginJwtInfo.eptoken;
					this.fetchUserInfo(this.jwt);
					OtpHelper.registerOtp(this, this.optKey);
				});

				this.finish();
			}
			break;
		case 5:
			this.getProgressTip().dismiss();
			// The message is optional; the screen closes either way.
			if (StringUtils.isNotEmpty((String) msg.obj)) {
				super.showToast((String) msg.obj);
			}
			this.finish();
			break;
		case 6:
			this.getProgressTip().dismiss();
			// Relies on userId, optKey, jwt and epToken set in case 4.
			LoginStateHelper.saveLoginUser(this, (GetCompanyUserInfoRsp) msg.obj, this.userId, this.optKey, this.jwt, this.epToken);
			final Intent mainIntent = new Intent(this, MainActivity.class);
			this.startActivity(mainIntent);
			this.finish();
			// finish() does not stop this method, so the auth state sync still runs after the main
			// screen is started.
			LoginStateHelper.syncAuthState(this);
			break;
		case 7:
			this.getProgressTip().dismiss();
			// msg.obj must be non-null here, or toString throws.
			super.showToast(msg.obj.toString());
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_voice_record:
			requestRecordPermission(this);
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
			@NonNull final int[] grantResults) {
		switch (requestCode) {
		case recordRequestCode:
			// An empty grantResults array, as when the request is interrupted, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				super.showToast("已成功授权");
				this.startRecord();
			} else {
				showMicDeniedDialog();
			}
			break;
		// Camera request from requestCameraPermission; a grant goes straight into face auth with
		// the current session.
		case 13:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				super.showToast("已成功授权");
				AuthHelper.getInstance().faceAuth(this, this.authSession);
			} else {
				showCameraDeniedDialog();
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the password check, so instance points at this activity even when it finishes
		// right away.
		instance = this;
		EAccoutApplication.getInstance().addActivity(this);
		// Uses request code 1, which onRequestPermissionsResult has no case for, so a grant here
		// does not start recording by itself.
		this.checkRecordPermission();
		this.password = this.getIntent().getStringExtra("mNumPwd");
		this.authSession = this.getIntent().getStringExtra("auth_session");

		com.orhanobut.logger.Logger.d(this.password);

		// Without a password nothing can be trained; finishing before the views exist is why
		// onPause guards its UI resets behind the verifier null check.
		if (StringUtils.isEmpty(this.password)) {
			this.finish();
			return;
		}

		this.voiceModelId = VoiceAuthHelper.generateUniqueId();
		this.speakerVerifier = VoiceAuthHelper.getVerifier(this);

		// initViews must come first: initData fills the adapter it creates, and setListeners needs
		// recordButton.
		this.initViews();
		this.initData();
		this.setListeners();
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops any live recording and returns the UI to idle; resetState also
		// requests a new password for when the user comes back.
		if (this.speakerVerifier != null) {
			if (this.speakerVerifier.isListening()) {
				this.speakerVerifier.stopListening();
			}

			this.speakerVerifier.cancel();
			this.idle = true;
			this.recordButton.setBackground(this.getResources().getDrawable(R.drawable.icon_record));
			this.updateVolumeIcon(0);
			this.setRowState(0);
			this.password = "";
			this.pwdParts = null;
			this.resetState();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.speakerVerifier != null) {
			if (this.speakerVerifier.isListening()) {
				this.speakerVerifier.stopListening();
			}

			// Releases the verifier after stopping it; this is only done when onCreate got far
			// enough to create one.
			this.speakerVerifier.destroy();
		}
		instance = null;
	}

	private void setListeners() {
		this.recordButton.setOnClickListener(this);
	}

	private void initViews() {
		this.setContentView(R.layout.act_voice_settings, true, true, false);

		this.hideLeftBtn();
		this.setRightText("取消");
		setRightBtnListener(new SetUpVoiceFinishClick(this));

		recyclerView = findViewById(R.id.recycler);
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		// Horizontal row of password digits separated by transparent 9-unit gaps.
		recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.HORIZONTAL,
				R.color.colorTransparent, 9));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new PasswordAdapter(this);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		this.tipText = this.findViewById(R.id.text_voice_tip);
		this.digitContainer = this.findViewById(R.id.digit_container);
		this.digitContainer.setVisibility(View.VISIBLE);
		this.digit1Text = this.findViewById(R.id.text_voice_digit1);
		this.digit2Text = this.findViewById(R.id.text_voice_digit2);
		this.digit3Text = this.findViewById(R.id.text_voice_digit3);
		this.digit4Text = this.findViewById(R.id.text_voice_digit4);
		this.digit5Text = this.findViewById(R.id.text_voice_digit5);
		this.digit6Text = this.findViewById(R.id.text_voice_digit6);
		this.firstRow = this.findViewById(R.id.row_first);
		this.secondRow = this.findViewById(R.id.row_second);
		this.recordButton = this.findViewById(R.id.btn_voice_record);
		this.volumeIcon = this.findViewById(R.id.image_volume_icon);
		this.stopButton = this.findViewById(R.id.image_stop);

	}

	private void checkRecordPermission() {
		// Runtime permission prompts only exist from API 23; on older versions the permission is
		// granted at install time.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(SetUpVoiceActivity.this, Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			}
		}
	}

	/**
	 * Used after a save failure, a user cancel and onPause; it ends by asynchronously replacing
	 * the password through getRegisterPw.
	 */
	final void resetState() {
		this.idle = true;
		this.recordButton.setBackground(this.getResources().getDrawable(R.drawable.icon_record));
		this.updateVolumeIcon(0);
		this.setRowState(0);
		this.password = "";
		this.pwdParts = null;
		digits.clear();
		this.voiceModelId = VoiceAuthHelper.generateUniqueId();
		getRegisterPw();
	}

	/**
	 * Reports the freshly trained model id for the current login name. SetUpVoiceRegisterCallback handles
	 * the response.
	 */
	final void saveVoiceState() {
		final SaveVoiceStateReq req = new SaveVoiceStateReq();
		req.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
		req.voiceModelId = this.voiceModelId;
		HttpConnector.request(ApiPaths.voicePrintRegistered, req, "POST", HttpConnector.getBaseUrl(2),
				BaseResponse.class, new SetUpVoiceRegisterCallback(this));
	}

	private void showCameraDeniedDialog() {
		new AlertDialog.Builder(this).setTitle("您已拒绝了相机权限").setMessage("请前往该应用的具体设置页面开启相机权限").setPositiveButton("知道了",
				new SetUpVoiceDismissListener(this)).show();
	}

	private void showMicDeniedDialog() {
		new AlertDialog.Builder(this).setTitle("您已拒绝了录音权限").setMessage("请前往该应用的具体设置页面开启录音权限").setPositiveButton("知道了",
				new SetUpVoiceDialogCancelListener(this)).show();
	}

	private void initData() {
		this.voiceConfig = new PreferenceStore(this);
		// For a password such as "1234-5678", pwdParts[0] is "1234" and digits becomes
		// ["1","2","3","4"]; a password without a dash is shown whole.
		this.pwdParts = this.password.split("-");
		digits.clear();
		char[] nums = this.pwdParts[0].toCharArray();
		for (int i = 0; i < nums.length; i++) {
			digits.add(nums[i] + "");
		}
		adapter.setItems(digits);
		this.authType = this.voiceConfig.getString("KEY.VOICE.AUTH.TYPE");
		// The stored auth type only changes the title; the training flow is the same.
		if ("server".equals(this.authType)) {
			this.setTitleText("验证声纹信息");
		} else {
			this.setTitleText("创建声纹信息");
		}
	}

	/**
	 * Step 1 highlights the first row (digits 1 and 4), step 2 also highlights the second row
	 * (digits 2 and 5), and 0 greys both out; any other value changes nothing.
	 */
	final void setRowState(final int step) {
		if (step == 1) {
			this.firstRow.setBackgroundColor(this.getResources().getColor(R.color.colorLightBlue));
			this.digit1Text.setBackground(this.getResources().getDrawable(R.drawable.bg_digit_button));
			this.digit1Text.setTextColor(this.getResources().getColor(R.color.colorLightBlue));
			this.digit4Text.setTextColor(this.getResources().getColor(R.color.colorLightBlue));

		} else if (step == 2) {
			this.firstRow.setBackgroundColor(this.getResources().getColor(R.color.colorLightBlue));
			this.digit1Text.setBackground(this.getResources().getDrawable(R.drawable.bg_digit_button));
			this.digit1Text.setTextColor(this.getResources().getColor(R.color.colorLightBlue));
			this.digit4Text.setTextColor(this.getResources().getColor(R.color.colorLightBlue));
			this.secondRow.setBackgroundColor(this.getResources().getColor(R.color.colorLightBlue));
			this.digit2Text.setBackground(this.getResources().getDrawable(R.drawable.bg_digit_button));
			this.digit2Text.setTextColor(this.getResources().getColor(R.color.colorLightBlue));
			this.digit5Text.setTextColor(this.getResources().getColor(R.color.colorLightBlue));

		} else if (step == 0) {
			this.firstRow.setBackgroundColor(this.getResources().getColor(R.color.colorwhite));
			this.digit1Text.setBackground(this.getResources().getDrawable(R.drawable.bg_gary_digit));
			this.digit1Text.setTextColor(this.getResources().getColor(R.color.colorwhite));
			this.digit4Text.setTextColor(this.getResources().getColor(R.color.colorwhite));
			this.secondRow.setBackgroundColor(this.getResources().getColor(R.color.colorwhite));
			this.digit2Text.setBackground(this.getResources().getDrawable(R.drawable.bg_gary_digit));
			this.digit2Text.setTextColor(this.getResources().getColor(R.color.colorwhite));
			this.digit5Text.setTextColor(this.getResources().getColor(R.color.colorwhite));
		}
	}

	/**
	 * Replaces the current password with one fetched from VoiceAuthHelper. SetUpVoicePasswordCallback
	 * receives the result.
	 */
	public void getRegisterPw() {

		VoiceAuthHelper.fetchPasswordList(this, new SetUpVoicePasswordCallback(this));
	}

	private void startRecord() {
		// When offline, the method returns before touching idle, so the button stays in its
		// current state.
		if (!NetworkUtils.isNetworkConnected(EAccoutApplication.getInstance())) {
			super.showToast("网络不可用");
			return;
		}
		this.tipText.setText("");
		// The first tap starts a training session; a tap while one runs cancels it and resets
		// everything, including a new password.
		if (this.idle) {
			this.idle = false;
			recordButton.setBackground(this.getResources().getDrawable(R.drawable.btn_record_stop));
			stopButton.setVisibility(View.GONE);
			this.tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// 清空参数
			this.speakerVerifier.setParameter("params", null);

			// 传入待注册的音频数据的路径
			if (StringUtils.isNotEmpty(this.authSession)) {
				this.speakerVerifier.setParameter("audio_format", "wav");
				this.speakerVerifier.setParameter("isv_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/test.wav");
			} else {
				this.speakerVerifier.setParameter("isv_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/test.pcm");
			}

			// 设置此次注册为训练还是测试
			// "train"为注册，"test"为验证
			this.speakerVerifier.setParameter("ptxt", this.password);
			this.speakerVerifier.setParameter("rgn", "3");
			this.speakerVerifier.setParameter("auth_id", this.voiceModelId);
			// Training mode is used in both paths; "auth_id" ties the recording to the fresh
			// voiceModelId.
			this.speakerVerifier.setParameter("sst", "train");
			this.speakerVerifier.setParameter("vad_eos", "1500");
			this.speakerVerifier.setParameter("pwdt", pwdType + "");
			// Progress and results are reported to SetUpVoiceTrainingListener, created in the
			// constructor.
			this.speakerVerifier.startListening(this.verifierListener);   // 开始训练
		} else {
			stopButton.setVisibility(View.VISIBLE);
			this.tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			this.speakerVerifier.stopListening();
			this.speakerVerifier.cancel();
			this.resetState();
		}
	}

	private void requestRecordPermission(final Activity mActivity) {
		if (ContextCompat.checkSelfPermission(mActivity,
				Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			// The rationale dialog appears only after an earlier denial. Its grant button asks
			// again through SetUpVoiceRecordPermissionClick.
			if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.RECORD_AUDIO)) {

				final TwoButtonDialog tipDialog = new TwoButtonDialog(mActivity);
				tipDialog.setMessage("需要使用麦克风采集音频信息");
				tipDialog.setNegativeButton("进行授权", new SetUpVoiceRecordPermissionClick(this, mActivity));
				tipDialog.setPositiveButton("算了吧", new SetUpVoiceRevokedToastClick(this));
				tipDialog.applyContent();
			} else {
				// This covers the first request and the case where the user chose not to be asked
				// again; in the latter case the system reports a denial, which leads to
				// showMicDeniedDialog.
				ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.RECORD_AUDIO }, this.recordRequestCode);
			}
		} else {
			// Permission is already held, so recording starts at once.
			this.startRecord();
		}
	}

	/**
	 * Maps the volume to ten images in steps of 3; for example, level 7 falls in 7..9 and shows
	 * bg_voice_3, and anything above 27 shows bg_voice_10. Negative levels leave the icon
	 * unchanged.
	 */
	void updateVolumeIcon(final int level) {
		if (level == 0) {
			this.volumeIcon.setBackground(null);
		} else if (level > 0 && level <= 3) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_1));
		} else if (level > 3 && level <= 6) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_2));
		} else if (level > 6 && level <= 9) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_3));
		} else if (level > 9 && level <= 12) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_4));
		} else if (level > 12 && level <= 15) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_5));
		} else if (level > 15 && level <= 18) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_6));
		} else if (level > 18 && level <= 21) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_7));
		} else if (level > 21 && level <= 24) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_8));
		} else if (level > 24 && level <= 27) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_9));
		} else if (level > 27) {
			this.volumeIcon.setBackground(this.getResources().getDrawable(R.drawable.bg_voice_10));
		}
	}

	private AuthLoginReq buildAuthRequest(final String authType, final String voiceData) {
		final Gson gson = new Gson();
		final Map<String, String> map = new HashMap<String, String>();
		// The voice data is wrapped as the single key of a JSON object, which JsonUtils parses
		// into the authPara field.
		map.put("voiceData", voiceData);
		final String paramSpec = gson.toJson(map);
		final AuthLoginReq req = new AuthLoginReq();
		final String fingerprint = DeviceInfo.getInstance().getDeviceId(this);
		req.appId = "epass_app";
		req.requestType = "1";
		req.epsessionId = "";
		req.authType = authType;
		req.authPara = JsonUtils.parseObject(paramSpec);
		req.device = "app";
		req.hostname = AppConfig.deviceModel;
		// Overrides the empty session set above, so the request always carries this screen's
		// authSession.
		req.epsessionId = this.authSession;
		req.deviceFingerprint = fingerprint;
		return req;
	}

	public void noticeService(final String type, final String encodeStr) {
		// The progress tip is dismissed in processMessage cases 3 to 7.
		this.getProgressTip().show();
		final AuthLoginReq req = this.buildAuthRequest(type, encodeStr);
		HttpConnector.request(ApiPaths.doAuth, req, "POST", HttpConnector.getBaseUrl(2),
				AuthLoginRsp.class, new SetUpVoiceLoginCallback(this));
	}

	/**
	 * Sends the user-info and server-version requests back to back with the same request object,
	 * without waiting for either response.
	 */
	private void fetchUserInfo(final String jwt) {
		final GetCompanyUserInfoReq req = new GetCompanyUserInfoReq();
		req.jwt = jwt;
		req.token = "";
		HttpConnector.request(ApiPaths.userInfo, req, "POST", HttpConnector.getBaseUrl(2),
				GetCompanyUserInfoRsp.class, new SetUpVoiceUserInfoCallback(this));
		HttpConnector.request(ApiPaths.getSysVersion, req, "POST", HttpConnector.getBaseUrl(2),
				GetServerVersionRsp.class, new SetUpVoiceServerVersionCallback(this));
	}

	private void requestCameraPermission(final Activity mActivity) {
		if (ContextCompat.checkSelfPermission(mActivity,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Same pattern as requestRecordPermission: the rationale dialog appears only after an
			// earlier denial, and otherwise the system is asked directly with code 13.
			if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
				final TwoButtonDialog tipDialog = new TwoButtonDialog(mActivity);
				tipDialog.setMessage("该权限主要为了使用相机进行拍照");
				tipDialog.setNegativeButton("进行授权", new SetUpVoiceCameraPermissionClick(this, mActivity));
				tipDialog.setPositiveButton("算了吧", new SetUpVoiceRevokedNoticeClick(this));
				tipDialog.applyContent();
			} else {
				ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.CAMERA }, 13);
			}
		} else {
			// Camera already granted, so face auth starts with the current session.
			AuthHelper.getInstance().faceAuth(mActivity, this.authSession);
		}
	}
}

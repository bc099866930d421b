/*
 * Runs the authentication tab: it loads company configuration, the app list and active sessions
 * over HTTP, and applies the results in processMessage, where they arrive as handler messages
 * keyed by small integer ids. Auth actions chosen in the grids, the OTP button or the app list
 * first re-validate the stored JWT through validateTokenThenAuth, and resume as message 14, 15 or
 * 16 carrying the grid position or an auth code. EventBus QrResult events carry finished biometric
 * or QR steps back in, and these start an auth-login request or the single sign-on launch.
 * selectedApp, subAccount, encryptedString and qrLogin hold state across these asynchronous steps,
 * so selectedApp must be set by onItemSelected before any single sign-on path reads it.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.activity.auth.AuthValueParser;
import com.ixvifen.eaccount.activity.auth.otp.OnePassWordExplainActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.activity.work.session.SessionDetailActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.AppLinkHandler;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.AppAuthInfo;
import com.ixvifen.eaccount.entity.AppChildInfo;
import com.ixvifen.eaccount.entity.BannerInfo;
import com.ixvifen.eaccount.entity.QRCodeInfo;
import com.ixvifen.eaccount.entiy.BCUserInfo;
import com.ixvifen.eaccount.listener.OnItemClickListener;
import com.ixvifen.eaccount.loader.BannerImageLoader;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.e.RequestPath;
import com.ixvifen.eaccount.otp.Token;
import com.ixvifen.eaccount.otp.TokenCode;
import com.ixvifen.eaccount.otp.TokenPersistence;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.app.GetAppListReq;
import com.ixvifen.eaccount.proto.app.GetAppListRsp;
import com.ixvifen.eaccount.proto.app.GetEncryptedStringReq;
import com.ixvifen.eaccount.proto.app.GetEncryptedStringRsp;
import com.ixvifen.eaccount.proto.app.GetSessionReq;
import com.ixvifen.eaccount.proto.app.GetSessionRsp;
import com.ixvifen.eaccount.proto.auth.GetAppChildInfoReq;
import com.ixvifen.eaccount.proto.auth.GetAppChildInfoReqByLowVersion;
import com.ixvifen.eaccount.proto.auth.GetAppChildInfoRsp;
import com.ixvifen.eaccount.proto.user.GetAccessTokenRsp;
import com.ixvifen.eaccount.proto.user.InvitationCodeReq;
import com.ixvifen.eaccount.proto.user.InvitationCodeRsp;
import com.ixvifen.eaccount.proto.user.ValidateTokenReq;
import com.ixvifen.eaccount.proto.user.ValidateTokenRsp;
import com.ixvifen.eaccount.proto.user.YbzGetAccessTokenReq;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.recordlib.RecordVideoLauncher;
import com.ixvifen.eaccount.ui.BaseFragment;
import com.ixvifen.eaccount.ui.DividerItemDecoration;
import com.ixvifen.eaccount.ui.TextListAdapter;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.ImageEncoder;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.ToastUtils;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.ixvifen.eaccount.web.WebLauncher;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.SangforAuthManager;
import com.tzutalin.dlib.Constants;
import com.youth.banner.Banner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the lifecycle, this fragment is the click target for its buttons, the pull-to-refresh
 * handler, the auth-type grid's item listener and the app grid's selection listener; each of those
 * entry points ends in a network call or in an auth screen being launched.
 */
public class AuthFragment extends BaseFragment implements View.OnClickListener,
		PtrHandler, OnItemClickListener, AppAuthAdapter.OnAppSelectedListener {

	/**
	 * These values are both permission request codes and action selectors; checkPermissionAndRun
	 * and onRequestPermissionsResult switch on them. They are a separate namespace from the handler
	 * message ids 11 to 14 in processMessage.
	 */
	private final int requestCodeQr = 11, requestCodeFace = 12, requestCodeFaceSso = 13, requestCodeRealname = 14;

	/**
	 * View references bound once in onCreateView; the visibility of these containers is switched
	 * by processMessage as configuration, app and session results come back.
	 */
	private LinearLayout hintLayout, sessionEntry, otpLayout, otpButton, vpnLayout, authTypeLayout, appListContainer;

	private ImageView explainButton, vpnConnectedIcon, vpnDisconnectedIcon;

	private TextView hintText, sessionCountText, otpCodeText;

	private ProgressBar otpProgress;

	/**
	 * Pull-to-refresh container; each branch that handles a refresh result calls refreshComplete
	 * on it, and message 500 ends a refresh that gets no answer.
	 */
	private PtrClassicFrameLayout refreshLayout;

	private RecyclerView authRecyclerView, appRecyclerView;

	private VerifyTypeAdapter authAdapter;

	private AppAuthAdapter appAdapter;

	/**
	 * Backing list for the app grid, refilled in place from message 5 so that the adapter and
	 * onItemSelected index the same elements by position.
	 */
	private List<AppAuthInfo> appList = new ArrayList<AppAuthInfo>();

	private PreferenceStore prefs;

	/**
	 * Set by onItemSelected and read later by launchSso, requestEncryptedString,
	 * launchAppByPackage and the sub-account lookup, so those steps act on the app tapped last.
	 */
	AppAuthInfo selectedApp;

	Banner banner;

	/**
	 * Replaced by the list from the company-config response; its image URLs feed the banner.
	 */
	List<BannerInfo> banners = new ArrayList<BannerInfo>();

	/**
	 * Codes shown in the auth grid; a grid position indexes this list in selectAuthType, so it
	 * must match the list last handed to authAdapter.
	 */
	private List<String> authTypes = new ArrayList<String>();

	BaseActivity baseActivity;

	/**
	 * Cached OTP code source; it is created on first use in startOtpCountdown and reused while it
	 * still yields a current code.
	 */
	private TokenCode tokenCode;

	public OtpCountdownTimer otpTimer;

	/**
	 * Set from message 17 and appended to the deep-link URI in launchAppByPackage.
	 */
	private String encryptedString;

	/**
	 * Single-thread executor for copying the face model file, so two copy tasks never run at the
	 * same time; it is shut down in onDestroy.
	 */
	private ExecutorService executor;

	MainActivity mainActivity;

	/**
	 * QR payload and its validity flag from event 10008; while qrLogin is true, the request
	 * builders take the app id and session tag from qrCodeInfo, and setAuthResult clears the flag
	 * again.
	 */
	private QRCodeInfo qrCodeInfo;

	private boolean qrLogin;

	SwitchButton switchButton;

	/**
	 * Sub-account name for the selected app; it is reset to empty on each app selection and filled
	 * from message 9 or the sub-account picker.
	 */
	String subAccount = "";

	/**
	 * OTP period in seconds; -1 means not yet read, and onCreate swaps it for the stored step or
	 * 30 before onCreateView uses it to size the progress bar.
	 */
	private int otpPeriod = -1;

	/**
	 * This overload registers for EventBus events, and isRegistered guards against a second
	 * registration on re-attach; onDestroy unregisters.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseActivity = (BaseActivity) activity;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * The OTP button passes message id 16 through token validation, so OtpActivity only opens
	 * after the JWT check has been made.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auth_explain:
			startActivity(new Intent(baseActivity, OnePassWordExplainActivity.class));
			baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.auth_otp:
			validateTokenThenAuth(16, -1, "");
			break;
		case R.id.session_entry:
			startActivity(new Intent(baseActivity, SessionDetailActivity.class));
			baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}

	}

	/**
	 * The OTP step is read here, ahead of onCreateView, because onCreateView sets the progress
	 * maximum to otpPeriod × 1000 ms, which is 30000 with the default.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		otpPeriod = OtpHelper.getStep(getActivity());
		if (otpPeriod == -1) {
			otpPeriod = 30;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root.
		View view = inflater.inflate(R.layout.fragment_auth_list, null);

		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
		refreshLayout.setPtrHandler(this);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.disableWhenHorizontalMove(true);

		sessionEntry = (LinearLayout) view.findViewById(R.id.session_entry);
		sessionCountText = (TextView) view.findViewById(R.id.session_count);
		hintLayout = (LinearLayout) view.findViewById(R.id.layout_hint);
		hintText = (TextView) view.findViewById(R.id.hint);
		sessionEntry.setOnClickListener(this);

		banner = (Banner) view.findViewById(R.id.banner);
		// Banner style, indicator gravity and a 3-second autoplay delay; onStart and onStop start
		// and stop the autoplay.
		banner.setBannerStyle(1);
		banner.setImageLoader(new BannerImageLoader());
		banner.setBannerAnimation(com.youth.banner.Transformer.Default);
		banner.isAutoPlay(true);
		banner.setDelayTime(3000);
		banner.setIndicatorGravity(6);
		banner.setOnBannerListener(new BannerClickListener(this));

		otpLayout = (LinearLayout) view.findViewById(R.id.otp_layout);
		otpButton = (LinearLayout) view.findViewById(R.id.auth_otp);
		otpButton.setOnClickListener(this);

		otpProgress = (ProgressBar) view.findViewById(R.id.otp_progress);
		otpProgress.setMax(otpPeriod * 1000);
		otpCodeText = (TextView) view.findViewById(R.id.otp_code);

		explainButton = (ImageView) view.findViewById(R.id.auth_explain);
		explainButton.setOnClickListener(this);

		authTypeLayout = (LinearLayout) view.findViewById(R.id.layout_auth);
		authRecyclerView = (RecyclerView) view.findViewById(R.id.list_view);
		authRecyclerView.setVisibility(View.VISIBLE);
		authRecyclerView.setHasFixedSize(true);
		// Both grids use four columns with the same divider; the auth grid reports taps through
		// onItemClick, and the app grid through onItemSelected.
		authRecyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 4));
		authRecyclerView.addItemDecoration(new DividerItemDecoration(baseActivity, R.dimen.dp_1, 0, R.dimen.dp_1, 0));
		authRecyclerView.setItemAnimator(new DefaultItemAnimator());
		authAdapter = new VerifyTypeAdapter(baseActivity);
		authRecyclerView.setAdapter(authAdapter);
		authAdapter.notifyDataSetChanged();
		authAdapter.setOnItemClickListener(this);

		appListContainer = (LinearLayout) view.findViewById(R.id.layout_app);
		appRecyclerView = (RecyclerView) view.findViewById(R.id.app_view);
		appRecyclerView.setVisibility(View.VISIBLE);
		appRecyclerView.setHasFixedSize(true);
		appRecyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 4));
		appRecyclerView.addItemDecoration(new DividerItemDecoration(baseActivity, R.dimen.dp_1, 0, R.dimen.dp_1, 0));
		appRecyclerView.setItemAnimator(new DefaultItemAnimator());
		appAdapter = new AppAuthAdapter(baseActivity);
		appAdapter.setOnAppSelectedListener(this);
		appRecyclerView.setAdapter(appAdapter);
		appAdapter.notifyDataSetChanged();

		vpnLayout = (LinearLayout) view.findViewById(R.id.layout_vpn);
		vpnConnectedIcon = (ImageView) view.findViewById(R.id.connected_icon);
		vpnDisconnectedIcon = (ImageView) view.findViewById(R.id.disconnected_icon);
		switchButton = (SwitchButton) view.findViewById(R.id.sb_vpn);

		// A fresh executor for each created view, used by launchFaceAuth for copying the model
		// file.
		executor = Executors.newSingleThreadExecutor();

		initPrefsAndVpnListener();

		// The first load fires both requests at once; their results arrive as messages 1 or 2 and
		// 5 in whichever order the network returns them.
		loadCompanyConfig();
		loadAppList();
		return view;
	}

	/**
	 * The hint listener given to MainActivity is what raises message 20, which shows or hides the
	 * VPN hint bar.
	 */
	private void initPrefsAndVpnListener() {
		prefs = new PreferenceStore(baseActivity);
		((MainActivity) getActivity()).setVPNStatusListener(new HintVisibilityListener(this));
	}

	/**
	 * Cancels the OTP timer, unregisters from EventBus and stops any pending copy task, so none of
	 * them call back into a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (otpTimer != null) {
			otpTimer.cancel();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * When the tab becomes visible again, the token is re-checked and the session count reloaded,
	 * the same as in onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			validateToken();
			loadSession();
		}
	}

	/**
	 * The empty check keeps a tap from indexing authTypes before any configuration has arrived;
	 * the position comes back later as msg.arg1 of message 14.
	 */
	@Override
	public void onItemClick(View view, int position) {
		com.orhanobut.logger.Logger.d("position:" + position);
		if (StringUtils.isEmpty(authTypes)) return;
		validateTokenThenAuth(14, position, "");
	}

	/**
	 * Runs on the main thread; the event code chooses the auth type sent to startAuthLogin, where
	 * the face and gesture codes pass the event message along as image data or model id.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(QrResult event) {
		switch (event.code) {
		case 10002:
			startAuthLogin("fr", "");
			break;
		case 10006:
			startAuthLogin("face", event.getMessage());
			break;
		case 10004:
			startAuthLogin("gesture", event.message);
			break;
		case 10010:
			startAuthLogin("voice", "");
			break;
		// These four codes all lead straight to the single sign-on launch for selectedApp.
		case 20002:
		case 20004:
		case 20006:
		case 20008:
			launchSso();
			break;
		// A scanned QR code records its payload and whether it is valid, then handles the token as
		// an auth type through showAuthTypeDialog.
		case 10008:
			qrCodeInfo = event.qrCodeInfo;
			qrLogin = event.valid;
			showAuthTypeDialog(event.token);
			break;
		// Any status text other than CONNECTED counts as disconnected.
		case 100000123:
			Log.e("wangpei", "VPN连接状态：" + event.getMessage());
			if ("CONNECTED".equals(event.getMessage())) {
				notifyVpnStatus(true);
			}else {
				notifyVpnStatus(false);
			}
			break;
		// The switch's enabled state changes after a 300 ms delay; messages other than DISABLE and
		// ENABLE are ignored.
		case 100000124:
			Log.e("wangpei", "VPN连接状态：" + event.getMessage());
			if ("DISABLE".equals(event.getMessage())) {
				new Handler().postDelayed(new DisableButtonRunnable(this), 300);
			}else if ("ENABLE".equals(event.getMessage())){
				new Handler().postDelayed(new EnableButtonRunnable(this), 300);
			}
			break;
		}

	}

	/**
	 * The OTP timer stops while the fragment is paused; onResume starts a new one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (otpTimer != null) {
			otpTimer.cancel();
		}
	}

	/**
	 * Each request code re-runs the action checkPermissionAndRun would have taken; only the first
	 * grant result is checked, although camera and storage are requested together.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case requestCodeQr:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showToast("已成功授权");
				AuthLauncher.startAuthByType10001(baseActivity, "qr");
			} else {
				showCameraDeniedDialog();
			}
			break;
		case requestCodeFace:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showToast("已成功授权");
				startFaceVerify();
			} else {
				showCameraDeniedDialog();
			}
			break;
		case requestCodeFaceSso:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showToast("已成功授权");
				startFaceEnroll();
			} else {
				showCameraDeniedDialog();
			}
			break;
		case requestCodeRealname:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showToast("已成功授权");
				startRealnameFaceVerify();
			} else {
				showCameraDeniedDialog();
			}
			break;
		}
	}

	private void showCameraDeniedDialog() {
		new AlertDialog.Builder(getActivity()).setTitle("您已拒绝了相机权限")
				.setMessage("请前往该应用的具体设置页面开启相机权限")
				.setPositiveButton("知道了", new EmptyDialogClickListener(this)).show();
	}

	/**
	 * The OTP display, token check, session count and VPN row are all refreshed on each resume,
	 * and the switch listener is replaced each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startOtpCountdown();
		validateToken();
		loadSession();
		updateSsoVpnState();
		switchButton.setOnCheckedChangeListener(new VpnSwitchListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		if (banner != null) {
			banner.startAutoPlay();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (banner != null) {
			banner.stopAutoPlay();
		}
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		// Company configuration from the invitation-code request: it fills the banner and the auth
		// grid, derives the face, voice and OTP support flags, and stores company details in
		// prefs.
		case 1:
			refreshLayout.refreshComplete();
			InvitationCodeRsp inviteRsp = (InvitationCodeRsp) msg.obj;
			if (StringUtils.isNotEmpty(inviteRsp.bannerList)) {
				banner.setVisibility(View.VISIBLE);
				banners.clear();
				// clear() empties the previous list object before the field points at the
				// response's list.
				banners = inviteRsp.bannerList;
				if (StringUtils.isNotEmpty(banners)) {
					banner.setVisibility(View.VISIBLE);
					List<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < banners.size(); i++) {
						imageUrls.add(banners.get(i).getImage());
					}
					banner.setImages(imageUrls);
					banner.start();
				} else {
					banner.setVisibility(View.GONE);
				}
			} else {
				banner.setVisibility(View.GONE);
			}
			if (StringUtils.isNotEmpty(inviteRsp.enabledAuthList)) {
				authTypeLayout.setVisibility(View.VISIBLE);

				authTypes.clear();
				authTypes = inviteRsp.enabledAuthList;
				// The list is saved before filterAuthTypes strips entries, so the cache keeps otp,
				// pwd and sms and case 2 can still find otp when deciding the OTP row.
				prefs.putList("KEY.COMPANY.AUTH.LIST", authTypes);

				if (authTypes.contains("face") || authTypes.contains("face_baseImg")) {
					prefs.putBoolean("key.support.face", true);
					prefs.commit();

					// When both face types are enabled, "face" takes precedence over
					// "face_baseImg" as KEY.FACE.TYPE.
					if (authTypes.contains("face")) {
						prefs.putString("KEY.FACE.TYPE", "face");
						prefs.commit();
					} else if (authTypes.contains("face_baseImg")) {
						prefs.putString("KEY.FACE.TYPE", "face_baseImg");
						prefs.commit();
					}
				} else {
					prefs.putBoolean("key.support.face", false);
					prefs.commit();
				}

				if (authTypes.contains("voice")) {
					prefs.putBoolean("key.support.voice", true);
					prefs.commit();
				} else {
					prefs.putBoolean("key.support.voice", false);
					prefs.commit();
				}

				if (authTypes.contains("otp")) {
					prefs.putBoolean("key.support.otp", true);
					prefs.commit();
					otpLayout.setVisibility(View.VISIBLE);
				} else {
					prefs.putBoolean("key.support.otp", false);
					prefs.commit();
					otpLayout.setVisibility(View.GONE);
				}
				filterAuthTypes();
				authAdapter.setItems(authTypes);
			} else {
				authTypeLayout.setVisibility(View.GONE);
			}

			// These keys are spelled "comapny"; any reader has to use exactly the same spelling.
			prefs.putString("key.comapny.network.url", inviteRsp.serviceURL);
			prefs.commit();
			prefs.putString("key.comapny.name", inviteRsp.companyName);
			prefs.commit();
			prefs.putInt("key.comapny.id", inviteRsp.id);
			prefs.commit();
			prefs.putString("key.comapny.state", inviteRsp.state);
			prefs.commit();
			prefs.putString("key.comapny.login.bg", inviteRsp.companyLoginBackImage);
			prefs.commit();
			prefs.putString("key.comapny.logo", inviteRsp.companyLogoImage);
			prefs.commit();

			break;
		// Rebuilds the grid from the saved list when fresh configuration is not used; filtering
		// runs again because the stored copy is unfiltered.
		case 2: // cached config
			refreshLayout.refreshComplete();
			authTypes.clear();
			authTypes = prefs.getList("KEY.COMPANY.AUTH.LIST", String.class);
			if (StringUtils.isNotEmpty(authTypes)) {
				authTypeLayout.setVisibility(View.VISIBLE);
				if (authTypes.contains("otp")) {
					otpLayout.setVisibility(View.VISIBLE);
				} else {
					otpLayout.setVisibility(View.GONE);
				}
				filterAuthTypes();
				authAdapter.setItems(authTypes);
			} else {
				authTypeLayout.setVisibility(View.GONE);
			}
			break;
		case 3:
			getLoadingDialog().dismiss();
			showAuthTypeDialog((String) msg.obj);
			break;
		// Shared error path: closes the loading dialog and shows the message text.
		case 4:
			getLoadingDialog().dismiss();
			showToast(msg.obj.toString());
			break;
		// App list result; a null or empty list hides the whole app section and leaves the old
		// appList unchanged.
		case 5:
			refreshLayout.refreshComplete();
			List<AppAuthInfo> apps = (List<AppAuthInfo>) msg.obj;
			if (StringUtils.isNotEmpty(apps)) {
				appListContainer.setVisibility(View.VISIBLE);
				appList.clear();
				appList.addAll(apps);
				appAdapter.setItems(appList);
			} else {
				appListContainer.setVisibility(View.GONE);
			}
			break;
		case 6:
			refreshLayout.refreshComplete();
			break;
		// Refresh finished without other changes, in the same way as the 500 timeout.
		case 7:
			getLoadingDialog().dismiss();
			int type = msg.arg1;
			String subUsername = (String) msg.obj;
			RecordVideoLauncher.start(baseActivity, subUsername, type);
			break;
		case 8:
			getLoadingDialog().dismiss();
			showToast("获取唇语失败");
			break;
		// Sub-accounts for selectedApp: two or more open a picker, exactly one with a non-empty
		// name is used directly, and none shows the "no account" toast.
		case 9:
			getLoadingDialog().dismiss();
			List<AppChildInfo> subAccounts = (List<AppChildInfo>) msg.obj;
			if (StringUtils.isNotEmpty(subAccounts)) {
				if (subAccounts.size() >= 2) {
					List<String> names = new ArrayList<String>();
					for (AppChildInfo child : subAccounts) {
						names.add("子账号：" + child.getName());
					}
					final DialogPlusBuilder dialog = DialogPlus.newDialog(getActivity());
					dialog.setHeader(R.layout.dialog_list_content);
					dialog.setAdapter(new TextListAdapter(getActivity(), names));
					dialog.setOnItemClickListener(new AppPickListener(this, subAccounts));
					dialog.setCancelable(false);
					dialog.create().show();
				} else {
					subAccount = subAccounts.get(0).getName();
					if (StringUtils.isNotEmpty(subAccount)) {
						startAuthWithSecurityLevel();
					} else {
						showToast("您没有该应用的帐号，请联系管理员");
					}
				}
			} else {
				showToast("您没有该应用的帐号，请联系管理员");
			}
			break;
		case 10:
			getLoadingDialog().dismiss();
			String errorMessage = (String) msg.obj;
			if (StringUtils.isNotEmpty(errorMessage)) {
				ToastUtils.showToast(errorMessage);
			} else {
				showToast("您没有该应用的帐号，请联系管理员");
			}
			break;
		// The count shown leaves one session out: for 3 sessions the entry appears with 2, and 0
		// or 1 sessions hide it.
		case 11:
			List<?> sessions = (List<?>) msg.obj;
			if (StringUtils.isNotEmpty(sessions) && sessions.size() > 1) {
				sessionCountText.setText(baseActivity.getString(R.string.session_count, sessions.size() - 1));
				sessionEntry.setVisibility(View.VISIBLE);
			} else {
				sessionEntry.setVisibility(View.GONE);
			}
			break;
		case 12:
			sessionEntry.setVisibility(View.GONE);
			break;
		// Single-button dialog whose button runs CloseClickListener.
		case 13: // 下线通知
			TwoButtonDialog kickOffDialog = new TwoButtonDialog(baseActivity);
			kickOffDialog.setTitle("下线通知");
			kickOffDialog.setMessage("您已被迫下线，账号可能存在泄漏风险，请重新登录或联系管理员");
			kickOffDialog.setSingleButton();
			kickOffDialog.setNegativeButton("确定", new CloseClickListener(this));
			kickOffDialog.show();
			break;
		// Resumes an auth-grid tap after token validation, with the grid position in arg1.
		case 14:
			selectAuthType(msg.arg1);
			break;
		// Resumes an app auth after token validation, with the auth code in obj; String.valueOf
		// turns a null obj into "null", which matches no case there and falls to the default.
		case 15:
			showAuthTypeDialogByName(String.valueOf(msg.obj));
			break;
		case 16: // 手动获取OTP
			startActivity(new Intent(baseActivity, OtpActivity.class));
			baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		// Encrypted ticket for single sign-on: web apps (type other than "0") open in the in-app
		// browser with the ticket, and type "0" apps are opened by package deep link.
		case 17:
			encryptedString = (String) msg.obj;
			if (StringUtils.isNotEmpty(encryptedString)) {
				Log.i("lian-", "appInfo.getType():" + selectedApp.getType());
				Log.i("lian-", "appInfo.getSsoAddress():" + selectedApp.getSsoAddress());
				Log.i("lian-", "appInfo.getAppId():" + selectedApp.getAppId());
				Log.i("lian-", "mUserName:" + subAccount);
				Log.i("lian-", "getAndroidPackageName:" + selectedApp.getAndroidPackageName());
				if (!"0".equals(selectedApp.getType())) {
					WebLauncher.startWithAuth(baseActivity, selectedApp.getSsoAddress(), subAccount,
							selectedApp.getAppId(), encryptedString);

				} else {
					launchAppByPackage(selectedApp);
				}
			} else {
				showToast("encryptedString is null");
			}
			break;
		case 18:
			String encryptedStringError = (String) msg.obj;
			if (StringUtils.isNotEmpty(encryptedStringError)) {
				ToastUtils.showToast(encryptedStringError);
			} else {
				showToast("获取加密串失败，数据为空");
			}
			break;
		// The hint shows only when the listener reports it as visible and the VPN-port flag is
		// set.
		case 20:
			boolean hintVisible = msg.getData().getBoolean("isShowHint");
			boolean isVpn = prefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT");
			if (hintVisible && isVpn) {
				hintLayout.setVisibility(View.VISIBLE);
				hintText.setText("无法获取VPN账号信息，请检查VPN认证模式设置");
			} else {
				hintLayout.setVisibility(View.GONE);
			}
			break;
		// Access token for the external expense app: it builds a launcher intent aimed at a fixed
		// component and passes the client id, tenant id, phone and token as one query-style extra.
		case 21:
			String accessToken = (String) msg.obj;
			String mobile = EAccoutApplication.getInstance().getUS().getMobile();
			if (mobile != null && !"".equals(mobile)) {
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					String launchParams = "?clientId=" + YbzGetAccessTokenReq.CLIENT_ID
							+ "&tenantId=" + YbzGetAccessTokenReq.TENTANTID
							+ "&phone=" + mobile
							+ "&accessToken=" + accessToken;
					intent.putExtra("paramter", launchParams);
					ComponentName componentName = new ComponentName("com.nc.rac", "com.yyuap.summer.StartSummerActivity");
					intent.setComponent(componentName);
					startActivity(intent);
				} catch (Exception e) {
					showToast("您还没有在本机上安装友报账这个应用哦");
				}
			} else {
				showToast("该账号无手机信息，无法登陆友报账，请完善信息");
			}
			break;
		case 22:
			String accessTokenErrorMessage = (String) msg.obj;
			showToast(accessTokenErrorMessage);
			break;
		// Fallback from onRefreshBegin: it stops the refresh animation 5 seconds after the pull if
		// no result has done so first.
		case 500:
			refreshLayout.refreshComplete();
			break;
		}
	}

	/**
	 * The dialog wording depends on the download type, with "app_market" getting the app-store
	 * text; DownloadClickListener gets the dialog so it can act on the choice and dismiss it.
	 */
	final void showAppNotFoundDialog() {
		String strMessage = "";
		if (selectedApp.getDownloadType().equals("app_market")) {
			strMessage = "没有发现该应用，是否跳转应用商店进行下载？";
		} else {
			strMessage = "没有发现该应用，是否进入到相关页面进行下载？";
		}
		final TwoButtonDialog dialog = new TwoButtonDialog(baseActivity);
		dialog.setMessage(strMessage);
		dialog.setNegativeButton("确定", new DownloadClickListener(this, dialog));
		dialog.setPositiveButton("取消", new CancelClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * The VPN row is shown only when the VPN-port flag is set and the stored VPN code is
	 * "SangforVPN"; the switch state then follows the SDK's live status, and a null code leaves
	 * the row as it was.
	 */
	private void updateSsoVpnState() {
		if (prefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
			String type = prefs.getString("KEY.VPN.CODE");
			if (type != null) {
				switch (type) {
				case "SangforVPN":
					vpnLayout.setVisibility(View.VISIBLE);
					vpnConnectedIcon.setVisibility(View.VISIBLE);
					vpnDisconnectedIcon.setVisibility(View.GONE);

					if (SangforAuthManager.getInstance().queryStatus() == IConstants.VPNStatus.VPNONLINE) {
						notifyVpnStatus(true);
					}else {
						notifyVpnStatus(false);
					}
					break;
				default:
					vpnLayout.setVisibility(View.GONE);
				}
			}

		} else {
			vpnLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the first segment of the app's security-level auth list is used as the second factor,
	 * which travels as obj of message 15.
	 */
	final void startAuthWithSecurityLevel() {
		String auths = selectedApp.getSecurityLevel().getAuths();
		validateTokenThenAuth(15, -1, StringUtils.isNotEmpty(auths) ? AuthValueParser.firstSegment(auths) : auths);
	}

	/**
	 * Message id, arg1 and obj are handed to ActionCallback so that the action after validation
	 * receives the same values in processMessage (14 with a position, 15 with an auth code, 16
	 * with none).
	 */
	private void validateTokenThenAuth(final int msgId, final int msgArg1, final String msgObject) {
		ValidateTokenReq req = new ValidateTokenReq();
		req.appId = "epass_app";
		req.jwt = EAccoutApplication.getInstance().getAS().getJwt();
		req.subToken = "";
		HttpConnector.request(ApiPaths.VALIDATE_TOKEN, req, "POST",
				HttpConnector.getBaseUrl(2), ValidateTokenRsp.class, new ActionCallback(this, msgId, msgArg1, msgObject));
	}

	/**
	 * Same validation request as above, but with a callback that only handles errors, used to
	 * check the session on resume and when the tab is shown again.
	 */
	private void validateToken() {
		ValidateTokenReq req = new ValidateTokenReq();
		req.appId = "epass_app";
		req.jwt = EAccoutApplication.getInstance().getAS().getJwt();
		req.subToken = "";
		HttpConnector.request(ApiPaths.VALIDATE_TOKEN, req, "POST",
				HttpConnector.getBaseUrl(2), ValidateTokenRsp.class, new ErrorOnlyCallback(this));
	}

	/**
	 * The grid never shows otp, pwd or sms (OTP has its own row), and fr is dropped unless the
	 * fingerprint-API flag is set; remove(Object) drops only the first copy of a duplicated code.
	 */
	private void filterAuthTypes() {
		if (!prefs.getBoolean("key.has.fingerprint.api")){ //不支持指纹
			if(authTypes.contains("fr")) {
				authTypes.remove("fr");
			}
		}
		if(authTypes.contains("otp")) {
			authTypes.remove("otp");
		}
		if(authTypes.contains("pwd")) {
			authTypes.remove("pwd");
		}
		if(authTypes.contains("sms")) {
			authTypes.remove("sms");
		}
	}
	
	/**
	 * Maps a grid code to an action number, then acts on it; face and face_baseImg share the
	 * camera path with requestCodeFace, and an unknown code shows a toast.
	 */
	private void selectAuthType(int position) {
		String authCode = authTypes.get(position);
		int ACTION_TYPE = -1;
		switch (authCode) {
		case "qr":
			ACTION_TYPE = 0;
			break;
		case "fr":
			ACTION_TYPE = 1;
			break;
		case "gesture":
			ACTION_TYPE = 2;
			break;
		case "face":
			ACTION_TYPE = 3;
			break;
		case "voice":
			ACTION_TYPE = 5;
			break;
		case "face_baseImg":
			ACTION_TYPE = 4;
			break;
		}

		switch (ACTION_TYPE) {
		case 0:
			checkPermissionAndRun(getActivity(), requestCodeQr);
			break;
		case 1:
			AuthLauncher.startAuthByType10001(baseActivity, "fr");
			break;
		case 2:
			// Gesture and voice launch only when the user prefs show that they have been set up;
			// otherwise the user is told to set them up first.
			if (UserPrefs.getInstance().getBoolean("has_setup_gesture")) {
				AuthLauncher.startAuthByType10001(baseActivity, "gesture");
			} else {
				showAlertDialog("手势未创建，请前往认证管理页面创建");
			}
			break;
		case 3:
		case 4:
			checkPermissionAndRun(getActivity(), requestCodeFace);
			break;
		case 5:
			// 语音
			if (UserPrefs.getInstance().getBoolean("has_setup_voice")) {
				AuthLauncher.startAuthByType10001(baseActivity, "voice");
			} else {
				showToast("未录入声纹，请前往认证管理页面录入");
			}
			break;
		default:
			showToast("暂未开放");
			break;
		}
	}

	/**
	 * Single-button notice; its button runs NoopClickListener.
	 */
	private void showAlertDialog(String message) {
		TwoButtonDialog dialog = new TwoButtonDialog(baseActivity);
		dialog.setMessage(message);
		dialog.setSingleButton();
		dialog.setNegativeButton("确定", new NoopClickListener(this));
		dialog.show();
	}

	/**
	 * The request shape depends on the server version: the two listed versions look up by appId,
	 * and any other or missing version looks up by sortName, with a separate callback for each;
	 * the result returns as message 9 or 10.
	 */
	private void loadAppChildInfo() {
		getLoadingDialog().show();
		String serviceVersion = prefs.getString("KEY.SERVER.VERSION");
		if ("V3.0.0.0".equals(serviceVersion) ||
			"V2.4.1.0".equals(serviceVersion)) {
			GetAppChildInfoReq req = new GetAppChildInfoReq();
			req.loginName = getAccountStore().getLoginName();
			req.appId = selectedApp.getAppId();
			HttpConnector.request(ApiPaths.GET_APP_CHILD_INFO, req, "POST",
	                HttpConnector.getBaseUrl(2), GetAppChildInfoRsp.class, new AppChildInfoCallback(this));
		} else {
			GetAppChildInfoReqByLowVersion req = new GetAppChildInfoReqByLowVersion();
			req.loginName = getAccountStore().getLoginName();
			req.sortName = selectedApp.getSortName();
			HttpConnector.request(ApiPaths.GET_APP_CHILD_INFO, req, "POST",
					HttpConnector.getBaseUrl(2), GetAppChildInfoRsp.class, new AppChildInfoFallbackCallback(this));
		}
	}

	/**
	 * Only app types "0" and "2" are requested; the list returns as message 5.
	 */
	private void loadAppList() {
		GetAppListReq req = new GetAppListReq();
		req.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
		List<String> types = new ArrayList<String>();
		types.add("0");
		types.add("2");
		req.type = types;
		HttpConnector.request(ApiPaths.GET_APP_LIST, req, "POST",
				HttpConnector.getBaseUrl(2), GetAppListRsp.class, new AppListCallback(this));
	}

	private void loadSession() {
		GetSessionReq sessionReq = new GetSessionReq();
		sessionReq.loginName = getAccountStore().getLoginName();
		HttpConnector.request(ApiPaths.GET_SESSION, sessionReq, "POST",
				HttpConnector.getBaseUrl(2), GetSessionRsp.class, new SessionCallback(this));
	}

	/**
	 * Uses base URL 3, unlike the other calls; the stored invitation code selects the company, and
	 * the result comes back as message 1 or 2.
	 */
	private void loadCompanyConfig() {
		InvitationCodeReq req = new InvitationCodeReq();
		req.invitationCode = prefs.getString("key.comapny.code");
		HttpConnector.request(ApiPaths.INVITATION_CODE, req, "POST",
				HttpConnector.getBaseUrl(3), InvitationCodeRsp.class, new InvitationCodeCallback(this));
	}

	/**
	 * Opens a market search for the package name; when nothing handles the market: URI the
	 * exception ends in a toast.
	 */
	final void openMarketSearch(String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=" + packageName));
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(baseActivity, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * A "face" type needs completed real-name auth before capture, "face_baseImg" goes ahead
	 * directly, and any other value does nothing; this one leads to the enrolment screen type
	 * 20001.
	 */
	private void checkFaceEnrolled() {
		if (prefs.getString("KEY.FACE.TYPE").equals("face")) {
			if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {
				launchFaceAuth(false);
			}else {
				showToast("未实名认证，请前往认证管理页面认证");
			}
		}else if (prefs.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
			launchFaceAuth(false);
		}
	}
	
	/**
	 * Same checks as checkFaceEnrolled, but it opens the verification screen type 10001.
	 */
	private void checkFaceVerified() {
		if (prefs.getString("KEY.FACE.TYPE").equals("face")) {
			if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {
				launchFaceAuth(true);
			}else {
				showToast("未实名认证，请前往认证管理页面认证");
			}
		}else if (prefs.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
			launchFaceAuth(true);
		}
	}

	/**
	 * With the VPN-port flag set and face auth type "client", the real-name check runs first; with
	 * any other type it goes straight to capture; without the flag the check always runs.
	 */
	private void startFaceEnroll() {
		if (prefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
			String faceAuthType = prefs.getString("KEY.FACE.AUTH.TYPE");
			Log.e("wangpei", "faceAuthType:"+ faceAuthType);
			if ("client".equals(faceAuthType)) {//后台配置人脸采集在客户端上，这里客户端可不用进行实名认证
				checkFaceEnrolled();
			}else {
				launchFaceAuth(false);
			}
		}else {
			checkFaceEnrolled();
		}
	}

	private void startFaceVerify() {
		if (prefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
			String faceAuthType = prefs.getString("KEY.FACE.AUTH.TYPE");
			Log.e("wangpei", "faceAuthType:"+ faceAuthType);
			if ("client".equals(faceAuthType)) {
				checkFaceVerified();
			}else {
				launchFaceAuth(true);
			}
		}else {
			checkFaceVerified();
		}
	}

	/**
	 * Used for the grid-less face path from startAuthByType: it proceeds only once real-name auth
	 * is recorded.
	 */
	private void startRealnameFaceVerify() {
		if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {
			launchFaceAuth(true);
		}else {
			showToast("请先进行实名认证");
		}
	}
	
	/**
	 * When the face-shape model file is missing, it is copied on the executor and CopyFaceFileTask
	 * is given isFaceAuth to continue afterwards; otherwise true opens auth type 10001 and false
	 * opens 20001.
	 */
	private void launchFaceAuth(boolean isFaceAuth) {
		String faceShapeModelPath = Constants.getFaceShapeModelPath();
		File faceShapeModelFile = new File(faceShapeModelPath);
		if (!faceShapeModelFile.exists()) {
			Toast.makeText(getActivity(), "正在初始化人脸数据库中", Toast.LENGTH_SHORT).show();
			executor.execute(new CopyFaceFileTask(this, faceShapeModelPath, isFaceAuth));
		} else {
			Toast.makeText(getActivity(), "请稍等...", Toast.LENGTH_SHORT).show();
			if (isFaceAuth) {
				AuthLauncher.startAuthByType10001(baseActivity, "face");
			} else {
				AuthLauncher.startAuthByType20001(baseActivity, "face");
			}
		}
	}

	/**
	 * Same mapping as selectAuthType but keyed by code, and face goes through the real-name
	 * permission request; unknown codes do nothing.
	 */
	final void startAuthByType(String authCode) {
		int ACTION_TYPE = -1;
		switch (authCode) {
		case "fr":
			// 指纹
			ACTION_TYPE = 1;
			break;
		case "gesture":
			// 手势
			ACTION_TYPE = 2;
			break;
		case "face":
			// 人脸
			ACTION_TYPE = 3;
			break;
		case "voice":
			// 语音
			ACTION_TYPE = 5;
			break;
		}

		switch (ACTION_TYPE) {
		case 1:
			// 指纹
			AuthLauncher.startAuthByType10001(baseActivity, "fr");
			break;
		case 2:
			// 手势
			if (UserPrefs.getInstance().getBoolean("has_setup_gesture")) {
				AuthLauncher.startAuthByType10001(baseActivity, "gesture");
			} else {
				showAlertDialog("手势未创建，请前往认证管理页面创建");
			}
			break;
		case 3:
			// 人脸
			checkPermissionAndRun(getActivity(), requestCodeRealname);
			break;
		case 5:
			// 语音
			if (UserPrefs.getInstance().getBoolean("has_setup_voice")) {
				AuthLauncher.startAuthByType10001(baseActivity, "voice");
			} else {
				showToast("未录入声纹，请前往认证管理页面录入");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Second-factor step for an app login: known codes open the 20001 screens, and any other code,
	 * including none, goes straight to launchSso.
	 */
	private void showAuthTypeDialogByName(String type) {
		int ACTION_TYPE = -1;
		switch(type) {
			case "fr":
			// 指纹
			ACTION_TYPE = 1;
			break;
			case "gesture":
			// 手势
			ACTION_TYPE = 2;
			break;
			case "face":
			// 人脸
			ACTION_TYPE = 3;
			break;
			case "voice":
			// 语音
			ACTION_TYPE = 5;
			break;
		}
		switch(ACTION_TYPE) {
			case 1:
				AuthLauncher.startAuthByType20001(baseActivity, "fr");
				break;
			case 2:
				if (UserPrefs.getInstance().getBoolean("has_setup_gesture")) {
					AuthLauncher.startAuthByType20001(baseActivity, "gesture");
				} else {
					showAlertDialog("手势未创建，请前往认证管理页面创建");
				}
				break;
			case 3:
				// 人脸
				checkPermissionAndRun(getActivity(), requestCodeFaceSso);
				break;
			case 5:
				// 语音
				if (UserPrefs.getInstance().getBoolean("has_setup_voice")) {
					AuthLauncher.startAuthByType20001(baseActivity, "voice");
				} else {
					showToast("未录入声纹，请前往认证管理页面录入");
				}
				break;
			default:
				launchSso();
				break;
		}
	}

	/**
	 * Both camera and storage must already be granted for the action to run at once. A granted
	 * request code other than the four requestCode fields does nothing.
	 */
	private void checkPermissionAndRun(Activity activity, int request) {
		// Both permissions must be granted already; otherwise a rationale dialog is shown if
		// Android asks for one, or the system prompt comes up, and onRequestPermissionsResult
		// resumes with the same request code.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				) {
			// 已经获得授权
			Log.e("wangpei", "requestCode:" + request);
			switch (request) {
				case requestCodeQr:
					AuthLauncher.startAuthByType10001(baseActivity, "qr");
					break;
				case requestCodeFace:
					startFaceVerify();
					break;
				case requestCodeFaceSso:
					startFaceEnroll();
					break;
				case requestCodeRealname:
					startRealnameFaceVerify();
					break;
			}
		} else {
			Log.e("wangpei", "PERMISSION_NOT_GRANTED");
			if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final TwoButtonDialog permissionDialog = new TwoButtonDialog(activity);
				permissionDialog.setMessage("该权限主要为了使用相机进行拍照");
				permissionDialog.setNegativeButton("进行授权", new PermissionRequestClickListener(this, request));
				permissionDialog.setPositiveButton("算了吧", new RevokeAuthClickListener(this));
				permissionDialog.show();
			}else {
				requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
			}
		}
	}

	/**
	 * Pull-down is allowed only when the content is scrolled to its top.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	/**
	 * removeMessages keeps repeated pulls from stacking timeouts before the three reloads start.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		handler().removeMessages(500);
		handler().sendEmptyMessageDelayed(500, 5000);
		loadCompanyConfig();
		loadAppList();
		loadSession();
	}

	/**
	 * Picks the app by grid position and clears any earlier sub-account; with the VPN-port flag
	 * every app looks up sub-accounts first, and without it only type "0" apps do, while others go
	 * to the security-level auth.
	 */
	@Override
	public void onItemSelected(int position) {
		if (StringUtils.isEmpty(appList)) return;
		selectedApp = appList.get(position);
		if (selectedApp == null) return;
		subAccount = "";
		if (prefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
			loadAppChildInfo();
		}else {
			if (!"0".equals(selectedApp.getType())) {
				startAuthWithSecurityLevel();
			}else {
				loadAppChildInfo();
			}
		}
	}

	/**
	 * Posts the switch-state update through runOnUiThread because VPN status may be reported off
	 * the main thread.
	 */
	private void notifyVpnStatus(Boolean connected) {
		getActivity().runOnUiThread(new CheckedRestorer(this, connected));
	}

	/**
	 * Refreshes the OTP progress bar until the current period ends, then starts a new countdown
	 * for the next code.
	 */
	class OtpCountdownTimer extends CountDownTimer {

		public OtpCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			otpTimer.cancel();
			startOtpCountdown();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Progress is the elapsed part of the period: with 30 s and 12000 ms left it is 30000
			// − 12000 = 18000.
			int currentMilliSecond = otpPeriod * 1000;
			otpProgress.setProgress(currentMilliSecond - (int) millisUntilFinished);
		}
	}

	/**
	 * With OTP enabled it shows the current code masked after its first character and counts down
	 * to the end of the period in 25 ms ticks; without OTP it shows six zeros and a full bar.
	 */
	private void startOtpCountdown() {
		if (UserPrefs.getInstance().getBoolean("has.otp")) {
			if (tokenCode == null || tokenCode.getCurrentCode() == null) {
				TokenPersistence tokenCache = new TokenPersistence(baseActivity);
				// Token 0 from storage is used; it is saved again after generating codes, so the
				// stored copy reflects that generation.
				Token token = tokenCache.get(0);
				tokenCode = token.generateCodes();
				tokenCache.save(token);
				String code = tokenCode.getCurrentCode();
				code = StringUtils.maskAfterPrefix(code, 1);
				otpCodeText.setText(code);

				// getRemainingMillis gives milliseconds, used both for the progress and for the
				// timer length. The timer therefore lasts only until the current period ends.
				long millisUntilFinished = tokenCode.getRemainingMillis();
				int currentMilliSecond = otpPeriod * 1000;
				otpProgress.setProgress((int) (currentMilliSecond - millisUntilFinished));
				otpTimer = new OtpCountdownTimer(tokenCode.getRemainingMillis(), 25L);
				otpTimer.start();
			} else {
				String code = tokenCode.getCurrentCode();
				code = StringUtils.maskAfterPrefix(code, 1);
				otpCodeText.setText(code);
				long millisUntilFinished = tokenCode.getRemainingMillis();
				int currentMilliSecond = otpPeriod * 1000;
				otpProgress.setProgress((int) (currentMilliSecond - millisUntilFinished));
				otpTimer = new OtpCountdownTimer(tokenCode.getRemainingMillis(), 25L);
				otpTimer.start();
			}
		} else {
			otpCodeText.setText("000000");
			otpProgress.setProgress(otpPeriod * 1000);
		}

	}

	/**
	 * The expense-app id with its package installed takes the access-token route instead; any
	 * other app is opened through AppLinkHandler with the user id and the given sub-account.
	 */
	private void wakeUpOtherApp(final String username) {
		if ("sys_saas_ybz".equals(selectedApp.getAppId())) {
			if (appAdapter.isPackageInstalled(getActivity(), "com.nc.rac")) {
				requestSsoAccessToken();
				return;
			}
		}

		BCUserInfo userInfo = new BCUserInfo();
		userInfo.setUserId(EAccoutApplication.getInstance().getUS().getUserId());
		userInfo.setSubAccount(username);
		Log.d("wangpei", "wakeUpOtherApp appInfo：" + selectedApp.toString());
		AppLinkHandler.launchApp(getActivity(), selectedApp.getAppId(),
				selectedApp.getAndroidPackageName(), userInfo, new WakeUpCallback(this));
	}

	/**
	 * The signature is SHA-1 over client id, client secret, tenant id and the millisecond
	 * timestamp, concatenated in that order; the parameters go in the query string and the body is
	 * an empty request; the result comes back as message 21 or 22.
	 */
	private void requestSsoAccessToken() {
		YbzGetAccessTokenReq req = new YbzGetAccessTokenReq();
		req.clientId = YbzGetAccessTokenReq.CLIENT_ID;
		req.tenantId = YbzGetAccessTokenReq.TENTANTID;
		req.timestamp = System.currentTimeMillis() + "";
		req.sign = YbzGetAccessTokenReq.SHA1(YbzGetAccessTokenReq.CLIENT_ID
				+ YbzGetAccessTokenReq.CLIENT_SECRET+YbzGetAccessTokenReq.TENTANTID+req.timestamp);
		String url =  "/open/token/getAccessToken?" + "clientId=" + YbzGetAccessTokenReq.CLIENT_ID
				+ "&tenantId=" + YbzGetAccessTokenReq.TENTANTID + "&sign="
				+ req.sign + "&timestamp=" + req.timestamp;
		HttpConnector.request(new RequestPath(url), new BaseRequest(), "POST",
				HttpConnector.getBaseUrl(4),
				GetAccessTokenRsp.class, new TokenCallback(this));
	}

	/**
	 * Asks for a ticket for selectedApp and the current sub-account, authorised by the JWT; the
	 * result returns as message 17 or 18.
	 */
	private void requestEncryptedString() {
		GetEncryptedStringReq getEncryptedStringReq = new GetEncryptedStringReq();
		getEncryptedStringReq.appId = selectedApp.appId;
		getEncryptedStringReq.subAccount = subAccount;
		getEncryptedStringReq.jwt = EAccoutApplication.getInstance().getAS().getJwt();
		HttpConnector.request(ApiPaths.GET_ENCRYPTED_STRING, getEncryptedStringReq,
				"POST", HttpConnector.getBaseUrl(2), GetEncryptedStringRsp.class, new EncryptedStringCallback(this));
	}
	
	/**
	 * Decides direct launch versus ticketed launch: the app description, when set and the VPN-port
	 * flag is on, is read as comma-separated key:value pairs, and the first SSOType pair wins;
	 * e.g. "SSOType:server,x:y" requests a ticket.
	 */
	private void launchSso() {
		String description = selectedApp.getDescription();
		if (!"".equals(description) && description != null) {//表示后台有设置规则
			if (prefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
				try {
					// A pair without a colon makes keyValue[1] throw, and the catch below reports
					// the whole rule as malformed.
					String[] pairs = description.split(",");
					for (String pair : pairs) {
						String[] keyValue = pair.split(":");
						if (keyValue[0].equals("SSOType")) {
							Log.e("wangpei", "SSOType:"+ keyValue[1]);
							if ("client".equals(keyValue[1])) {//client=直接跳转
								if (!"0".equals(selectedApp.getType())) {
									WebLauncher.start(baseActivity, selectedApp.getSsoAddress());
								}else {
									wakeUpOtherApp(subAccount);
								}
							}else {//server=传递借据跳转
								requestEncryptedString();
							}
							return;
						}
					}
					//后台设置规则优先级比本地规则优先级高
					//如果后台没有设置sso免登陆信息，这里就用登陆时候的sso相关信息
					String ssoType = prefs.getString("KEY.SSO.TYPE");
					if ("client".equals(ssoType)) {
						if (!"0".equals(selectedApp.getType())) {
							WebLauncher.start(baseActivity, selectedApp.getSsoAddress());
						}else {
							wakeUpOtherApp(subAccount);
						}
					}else {
						requestEncryptedString();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast("后台应用中设置规则格式有误");
				}
			}else {
				// Without the VPN-port flag the description is ignored and the app is always
				// opened directly.
				if (!"0".equals(selectedApp.getType())) {
					WebLauncher.start(baseActivity, selectedApp.getSsoAddress());
				}else {
					wakeUpOtherApp(subAccount);
				}
			}
		}else {//表示后台没有设置规则则按照原来的方式来免登陆
			// No description: a null stored type means a direct launch here, unlike the VPN branch
			// above.
			String ssoType = prefs.getString("KEY.SSO.TYPE");
			if (ssoType != null) {
				if ("client".equals(ssoType)) {
					if (!"0".equals(selectedApp.getType())) {
						WebLauncher.start(baseActivity, selectedApp.getSsoAddress());
					}else {
						wakeUpOtherApp(subAccount);
					}
				}else {
					requestEncryptedString();
				}
			}else {
				if (!"0".equals(selectedApp.getType())) {
					WebLauncher.start(baseActivity, selectedApp.getSsoAddress());
				}else {
					wakeUpOtherApp(subAccount);
				}
			}
		}
	}

	/**
	 * Builds the deep link as the package name, "?u=" and encryptedString; if no activity takes
	 * it, the download dialog chosen by the download type is shown.
	 */
	private void launchAppByPackage(AppAuthInfo appInfo) {
		if ("sys_saas_ybz".equals(appInfo.getAppId())) {
			if (appAdapter.isPackageInstalled(getActivity(), "com.nc.rac")) {
				requestSsoAccessToken();
				return;
			}
		}
		String packageName = appInfo.getAndroidPackageName();
		String appString = packageName + "?u=" + encryptedString;
		try {
			Uri uri = Uri.parse(appString);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			// 没有安装
			if (appInfo.getDownloadType() == null) {
				TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
				dialog.setMessage("哟，赶紧下载安装这个APP吧");
				dialog.setSingleButton();
				dialog.setNegativeButton("确定", new BlankClickListener(this));
				dialog.show();
			} else {
				showAppNotFoundDialog();
			}
		}
	}

	/**
	 * Empty type and "none" count as success, an unknown type as failure, and a known second
	 * factor asks for confirmation before UrlClickListener continues with that type; voice is 4
	 * here, unlike the other methods.
	 */
	private void showAuthTypeDialog(String type) { // 结果成功后、再弹指纹、手势、人脸等组件
		if (StringUtils.isEmpty(type)){
			// 认证成功
			setAuthResult(true);
			return;
		}
		int ACTION_TYPE = -1;
		switch(type) {
			case "fr":
			// 指纹
			ACTION_TYPE = 1;
			break;
			case "gesture":
			// 手势
			ACTION_TYPE = 2;
			break;
			case "face":
			// 人脸
			ACTION_TYPE = 3;
			break;
			case "voice":
			// 语音
			ACTION_TYPE = 4;
			break;
			case "none":
			// 无需二次认证
			ACTION_TYPE = 5;
			break;
		}
		String content = "";
		switch(ACTION_TYPE) {
			case 1:
			// 指纹
			content = getString(R.string.access_auth_hint, "指纹");
			break;
			case 2:
			// 手势
			content = getString(R.string.access_auth_hint, "手势");
			break;
			case 3:
			// 人脸
			content = getString(R.string.access_auth_hint, "人脸");
			break;
			case 4:
			// 声纹
			content = getString(R.string.access_auth_hint, "声纹");
			break;
			case 5:
			setAuthResult(true);
			break;
			default:
			// 认证失败
			setAuthResult(false);
			break;
		}
		if (StringUtils.isEmpty(content)) return;
	
		TwoButtonDialog dialog = new TwoButtonDialog(baseActivity);
		dialog.setMessage(content);
		dialog.setNegativeButton("确定", new UrlClickListener(this, type));
		dialog.show();
	}

	/**
	 * Builds authPara as JSON with the user info, the QR session tag during QR login, and a model
	 * id or image that depends on the auth type; codes without a branch send modelId "1".
	 */
	private AuthLoginReq buildAuthReq(String authType, String imageData) {
		Gson gson = new Gson();
		Map<String, Object> allMap = new HashMap<String, Object>();
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("userId", getAccountStore().getLoginName());
		userMap.put("loginName", getAccountStore().getLoginName());
		userMap.put("email", getUserStore().getEmail());
		userMap.put("mobileNum", getUserStore().getMobile());
		allMap.put("userInfo", JsonUtils.parseObject(gson.toJson(userMap)));
		if (qrLogin) {
			allMap.put("macAddress", qrCodeInfo.getData().getEpsessionTag());
		}

        switch (authType) {
			case "gesture":
				allMap.put("modelId", imageData);
				break;
			case "face":
				String file = "";
				if (prefs.getString("KEY.FACE.TYPE").equals("face")) {
					// For a model string of 100 chars only the last 64 (indices 36–99) are sent,
					// and shorter strings are sent whole.
					String fileOriginal = ImageEncoder.encode(getUserStore().getFaceModel());
					if (StringUtils.isNotEmpty(fileOriginal)) {
						// 取面部模板id的后64位
						if (fileOriginal.length() >= 64) {
							fileOriginal = fileOriginal.substring(fileOriginal.length() - 64, fileOriginal.length());
						}
						file = fileOriginal;
						allMap.put("modelId", file);
					}else {
						allMap.put("modelId", "1");
					}
				}else if (prefs.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
					file = prefs.getString("KEY.FACE.IMAGE");
					if (StringUtils.isNotEmpty(file)) {
						allMap.put("imageData", file);
					}
				}
				break;
			case "voice":
				String modelId = getUserStore().getVoiceModelId();
				if (StringUtils.isNotEmpty(modelId)) {
					allMap.put("modelId", modelId);
				} else {
					allMap.put("modelId", "1");
				}
				break;
			default:
				allMap.put("modelId", "1");
				break;
		}
		String authPara = gson.toJson(allMap);
		AuthLoginReq req = new AuthLoginReq();
		req.appId = "epass_app";
		req.requestType = "1";
		req.epsessionId = "";
		req.authType = authType;
		req.authPara = JsonUtils.parseObject(authPara);
		req.device = "app";
		req.hostname = AppConfig.deviceModel;
		if (qrLogin) {
			req.appId = qrCodeInfo.getData().getAppId();
		}
		return req;
	}

	/**
	 * Only the face type with face auth type "server" and the VPN-port flag builds a request from
	 * the captured image file; every other case uses buildAuthReq.
	 */
	public void startAuthLogin(String type, String imageData) {
		getLoadingDialog().show();
		AuthLoginReq req;
		if (prefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
			String faceAuthType = prefs.getString("KEY.FACE.AUTH.TYPE");
			Log.i("wangpei", "noticeService:" + faceAuthType);
			if ("server".equals(faceAuthType) && "face".equals(type)) {
				req = buildFaceAuthReq(type, imageData);
			}else {
				req = buildAuthReq(type, imageData);
			}
		}else {
			req = buildAuthReq(type, imageData);
		}
		// No request when the captured image could not be read as a picture.
		if (req == null) {
			getHandler().obtainMessage(4, "人脸图片读取失败").sendToTarget();
			return;
		}
		HttpConnector.request(ApiPaths.AUTH_LOGIN, req, "POST",
				HttpConnector.getBaseUrl(2), AuthLoginRsp.class, new AuthLoginCallback(this));
	}

	/**
	 * Same envelope as buildAuthReq, but imageData is a file path: the file is decoded and
	 * re-encoded as JPEG at quality 100, then sent as Base64 without line breaks; a file that
	 * cannot be decoded gives null.
	 */
	private AuthLoginReq buildFaceAuthReq(String authType, String imageData) {
		Gson gson = new Gson();
		Map<String, Object> allMap = new HashMap<String, Object>();
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("userId", getAccountStore().getLoginName());
		userMap.put("loginName", getAccountStore().getLoginName());
		userMap.put("email", getUserStore().getEmail());
		userMap.put("mobileNum", getUserStore().getMobile());
		allMap.put("userInfo", JsonUtils.parseObject(gson.toJson(userMap)));
		if (qrLogin) {
			allMap.put("macAddress", qrCodeInfo.getData().getEpsessionTag());
		}

		byte[] fileBytes = readFileBytes(imageData);
		Bitmap bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
		byte[] jpegBytes = bitmapToJpeg(bitmap);
		if (jpegBytes == null) {
			return null;
		}
		allMap.put("faceData", Base64.encodeToString(jpegBytes, Base64.NO_WRAP));
		String authPara = gson.toJson(allMap);
		AuthLoginReq req = new AuthLoginReq();
		req.appId = "epass_app";
		req.requestType = "1";
		req.epsessionId = "";
		req.authType = authType;
		req.authPara = JsonUtils.parseObject(authPara);
		req.device = "app";
		req.hostname = AppConfig.deviceModel;
		if (qrLogin) {
			req.appId = qrCodeInfo.getData().getAppId();
		}
		return req;
	}
	
	public byte[] readFileBytes(String fileName) {
		File file = new File(fileName);
		// The buffer is sized from the file length, so a missing file gives an empty array; so does a read error.
		byte[] data = new byte[Long.valueOf(file.length()).intValue()];
		try {
			FileInputStream fis = new FileInputStream(file);
			fis.read(data);
			fis.close();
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
	 * A null bitmap, e.g. from an empty byte array, returns null, which tells buildFaceAuthReq to
	 * give up.
	 */
	private byte[] bitmapToJpeg(Bitmap bitmap) {
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Any result ends QR mode, so later requests are built with the default app id again.
	 */
	private void setAuthResult(boolean isSuccess) {
		if (qrLogin) {
			qrLogin = false;
		}
		if (isSuccess) {
			showToast("认证完成");
		} else {
			showToast("认证类型暂不支持");
		}

	}

	/**
	 * This overload keeps MainActivity for the fragment; the Activity overload above handles
	 * EventBus registration.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mainActivity = (MainActivity) context;
	}

	/**
	 * Callback contract with a single visibility flag.
	 */
	public interface AuthStatusListener {
		void onStatusChanged(boolean visible);
	}

}

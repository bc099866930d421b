/*
 * Manages the user's authentication methods: rows for face, gesture and voice, each with a setup
 * tip, plus a re-authentication hint. A row click first checks the login token with the server.
 * ValidateTokenCallback then posts the row's code (1, 2 or 3) to handleMessage, which opens the
 * matching flow; an error code outside -1000 to -1005 posts 13 instead, which shows a forced
 * logout dialog. The hint shows when an auth type is stored and the last success is older than
 * reauthThresholdMinutes. Tapping it starts that type and arms waitingResult, so that the next
 * QrResult event from EventBus can record a new success time. baseActivity is set in onAttach and
 * featureConfig in onActivityCreated, and both run before onResume reads them.
 */
package com.ixvifen.eaccount.activity.auth;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.auth.face.RealNameAuthActivity;
import com.ixvifen.eaccount.activity.auth.face.ShowIdCardInfoActivity;
import com.ixvifen.eaccount.activity.auth.gesture.ShowGestureResultActivity;
import com.ixvifen.eaccount.activity.auth.voice.VoiceAuthHelper;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.user.ValidateTokenReq;
import com.ixvifen.eaccount.proto.user.ValidateTokenRsp;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.BaseFragment;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.orhanobut.logger.Logger;

public class AuthManagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach; the package's listeners and callbacks use it directly to
     * start activities or to finish it.
     */
    BaseActivity baseActivity;

    private RelativeLayout faceLayout;
    private RelativeLayout gestureLayout;
    private RelativeLayout voiceLayout;
    private View realNameTip;
    private View gestureTip;
    private View voiceTip;
    /**
     * Feature switches read for "key.support.face", "KEY.FACE.TYPE" and "key.support.voice"; this
     * stays null until onActivityCreated runs.
     */
    private PreferenceStore featureConfig;
    private LinearLayout reauthHint;
    /**
     * True only between a hint click and the next QrResult event, which clears it whatever that
     * event's code is.
     */
    private boolean waitingResult;
    /**
     * Compared against elapsed seconds, so 180 gives a limit of 180 * 60 = 10800 seconds.
     */
    private int reauthThresholdMinutes = 180;

    /**
     * CameraPermissionClickListener also hard-codes 11, so both requests land in the check in
     * onRequestPermissionsResult.
     */
    private final int cameraRequestCode = 11;

    /**
     * Sends the stored JWT for verification with an empty subToken. actionRequest goes to
     * ValidateTokenCallback, which posts it to handleMessage on success; 0 posts nothing on
     * success and serves only to catch a forced logout.
     */
    private void validateToken(int actionRequest) {
        ValidateTokenReq usReq = new ValidateTokenReq();
        usReq.appId = "epass_app";
        usReq.jwt = EAccoutApplication.getInstance().getAS().getJwt();
        usReq.subToken = "";
        HttpConnector.request(ApiPaths.jwtVerify, usReq, "POST", HttpConnector.getBaseUrl(2), ValidateTokenRsp.class,
                new ValidateTokenCallback(this, actionRequest));
    }

    /**
     * Only "face" goes through the camera permission check first; the other types start at once.
     * An empty name matches no case, so nothing starts.
     */
    private void startAuthByType() {
        switch (getAuthTypeName()) {
            case "face":
                requestCameraPermission(getActivity());
                break;
            case "fr":
                AuthLauncher.startAuthByType50001(baseActivity, "fr");
                break;
            case "gesture":
                AuthLauncher.startAuthByType50001(baseActivity, "gesture");
                break;
            case "voice":
                AuthLauncher.startAuthByType50001(baseActivity, "voice");
                break;
        }
    }

    private String getAuthTypeName() {
        // -1 means no type is stored; that value, or any value outside 0 to 3, yields an empty
        // name. For example, a stored 2 gives "gesture".
        int type = UserPrefs.getInstance().getIntWithDefault("auth_manger_type", -1);
        switch (type) {
            case 0:
                return "fr";
            case 1:
                return "face";
            case 2:
                return "gesture";
            case 3:
                return "voice";
            default:
                return "";
        }
    }

    private void initFeatureConfig() {
        featureConfig = new PreferenceStore(baseActivity);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFeatureConfig();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // A row never starts its flow directly: it validates the token first, and the flow starts
        // from handleMessage once the server replies.
        switch (v.getId()) {
            case R.id.layout_face_id:
                validateToken(1);
                break;
            case R.id.layout_gesture:
                validateToken(2);
                break;
            case R.id.layout_voice:
                validateToken(3);
                break;
            case R.id.ll_reauth_hint:
                // Set before the flow starts, so the result event of this flow is the one that
                // gets counted.
                waitingResult = true;
                startAuthByType();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authmanager, null);
        faceLayout = (RelativeLayout) view.findViewById(R.id.layout_face_id);
        faceLayout.setOnClickListener(this);
        gestureLayout = (RelativeLayout) view.findViewById(R.id.layout_gesture);
        gestureLayout.setOnClickListener(this);
        voiceLayout = (RelativeLayout) view.findViewById(R.id.layout_voice);
        voiceLayout.setOnClickListener(this);
        realNameTip = view.findViewById(R.id.auth_realname_hint);
        gestureTip = view.findViewById(R.id.setup_gesture_hint);
        voiceTip = view.findViewById(R.id.setup_voice_hint);
        reauthHint = (LinearLayout) view.findViewById(R.id.ll_reauth_hint);
        reauthHint.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onResume and is kept through onPause, so events still arrive
        // while the fragment is paused; it is dropped only here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called when the hidden state changed
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the token check and the visibility
        // rules are repeated here.
        if (hidden == false) {
            // Code 0 posts nothing on success, but an invalid token still leads to message 13.
            validateToken(0);
            if (featureConfig.getBoolean("key.support.face")) {
                // "face" shows the row and "face_baseImg" hides it; any other type value leaves
                // the row as it was.
                if (featureConfig.getString("KEY.FACE.TYPE").equals("face")) {
                    faceLayout.setVisibility(View.VISIBLE);
                } else if (featureConfig.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
                    faceLayout.setVisibility(View.GONE);
                }
            } else {
                faceLayout.setVisibility(View.GONE);
            }
            if (featureConfig.getBoolean("key.support.voice")) {
                voiceLayout.setVisibility(View.VISIBLE);
            } else {
                voiceLayout.setVisibility(View.GONE);
            }
            // The stored time is in milliseconds, as written by recordAuthSuccess.
            int seconds = DateUtils.secondsSince(UserPrefs.getInstance().getLong("auth_manger_success_time"));
            Logger.d(seconds + ":::" + UserPrefs.getInstance().getIntWithDefault("auth_manger_type", -1));
            // The hint stays hidden while no type is stored (-1) or the elapsed seconds are at most
            // reauthThresholdMinutes * 60. For example, with a type stored and 200 minutes elapsed
            // against 180, it shows.
            if (UserPrefs.getInstance().getIntWithDefault("auth_manger_type", -1) == -1 || seconds <= reauthThresholdMinutes * 60) {
                reauthHint.setVisibility(View.GONE);
            } else {
                reauthHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Delivered on the main thread, so recordAuthSuccess can change the hint view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QrResult qrResult) {
        if (!waitingResult) {
            return;
        } else {
            // Cleared before the code is checked, so a failed or unknown result also ends the
            // wait. Later events are ignored until the hint is tapped again.
            waitingResult = !waitingResult;
        }
        // Only codes 50002, 50004, 50006 and 50008 count as success; any other code keeps the old
        // time and leaves the hint in place.
        switch (qrResult.code) {
            case 50002:
                recordAuthSuccess();
                break;
            case 50004:
                recordAuthSuccess();
                break;
            case 50006:
                recordAuthSuccess();
                break;
            case 50008:
                recordAuthSuccess();
                break;
        }
    }

    private void recordAuthSuccess() {
        // Restarts the clock for the hint: for the next 10800 seconds, onResume and
        // onHiddenChanged keep it hidden.
        UserPrefs.getInstance().putLong("auth_manger_success_time", System.currentTimeMillis());
        reauthHint.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both the direct request and the one from CameraPermissionClickListener use code 11; no
        // other code is handled here.
        if (requestCode == cameraRequestCode) {
            // Only one permission is requested, so only the first result is checked; an empty
            // array, as after an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("已成功授权");
                AuthLauncher.startAuthByType50001(baseActivity, "face");
            } else {
                showCameraDeniedDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume runs many times and EventBus rejects a second registration of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Same face-row rule as in onHiddenChanged.
        if (featureConfig.getBoolean("key.support.face")) {
            if (featureConfig.getString("KEY.FACE.TYPE").equals("face")) {
                faceLayout.setVisibility(View.VISIBLE);
            } else if (featureConfig.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
                faceLayout.setVisibility(View.GONE);
            }
        } else {
            faceLayout.setVisibility(View.GONE);
        }
        // Each setup tip shows while its UserPrefs flag is false and hides once the flag is set.
        if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {
            realNameTip.setVisibility(View.GONE);
        } else {
            realNameTip.setVisibility(View.VISIBLE);
        }
        if (featureConfig.getBoolean("key.support.voice")) {
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        if (UserPrefs.getInstance().getBoolean("has_setup_voice")) {
            voiceTip.setVisibility(View.GONE);
        } else {
            voiceTip.setVisibility(View.VISIBLE);
        }
        if (UserPrefs.getInstance().getBoolean("has_setup_gesture")) {
            gestureTip.setVisibility(View.GONE);
        } else {
            gestureTip.setVisibility(View.VISIBLE);
        }
        int seconds = DateUtils.secondsSince(UserPrefs.getInstance().getLong("auth_manger_success_time"));
        Logger.d(seconds + ":::" + UserPrefs.getInstance().getIntWithDefault("auth_manger_type", -1));
        // Same hint rule as in onHiddenChanged, applied on every resume.
        if (UserPrefs.getInstance().getIntWithDefault("auth_manger_type", -1) == -1 || seconds <= reauthThresholdMinutes * 60) {
            reauthHint.setVisibility(View.GONE);
        } else {
            reauthHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Codes 1 to 3 come from ValidateTokenCallback.onResponse and carry the row code from
        // onClick; 13 comes from its onError.
        switch (msg.what) {
            case 1://人脸
                startRealNameAuth();
                break;
            case 2://手势
                startGestureAuth();
                break;
            case 3://语音
                startVoiceAuth();
                break;
            case 13://下线通知
                TwoButtonDialog tbDialog = new TwoButtonDialog(baseActivity);
                tbDialog.setTitle("下线通知");
                tbDialog.setMessage("您已被迫下线，账号可能存在泄漏风险，请重新登录或联系管理员");
                // Only one button remains, wired to LogoutClickListener, which routes to login and
                // finishes the host activity.
                tbDialog.hideLeftButton();
                tbDialog.setNegativeButton("确定", new LogoutClickListener(this));
                tbDialog.applyContent();
                break;
        }
    }

    private void startVoiceAuth() {
        // If voice is already set up, the result screen opens. Otherwise a progress dialog shows
        // while the password list is fetched, and VoiceSetupCallback dismisses the dialog on every
        // outcome.
        if (UserPrefs.getInstance().getBoolean("has_setup_voice")) {
            VoiceAuthHelper.openVoiceResult(baseActivity);
        } else {
            getProgressDialog().show(false);
            VoiceAuthHelper.fetchPasswordList(baseActivity, new VoiceSetupCallback(this));
        }
    }

    private void startGestureAuth() {
        boolean hasGesture = UserPrefs.getInstance().getBoolean("has_setup_gesture");
        // Without a gesture, a dialog offers to create one through CreateGestureClickListener;
        // with one, the result screen opens.
        if (!hasGesture) {
            TwoButtonDialog dialog = new TwoButtonDialog(baseActivity);
            dialog.setMessage("还没有设置过手势，是否创建手势");
            dialog.setNegativeButton("创建", new CreateGestureClickListener(this));
            dialog.applyContent();
        } else {
            Intent intent = new Intent(baseActivity, ShowGestureResultActivity.class);
            baseActivity.startActivity(intent);
        }
    }

    private void startRealNameAuth() {
        // The real-name flag picks between showing the stored ID card info and starting real-name
        // auth.
        if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {
            startActivity(new Intent(baseActivity, ShowIdCardInfoActivity.class));
        } else {
            startActivity(new Intent(baseActivity, RealNameAuthActivity.class));
        }
    }

    private void requestCameraPermission(Activity ctx) {
        boolean hasCameraPermission = (ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        // There are three paths. If permission is already granted, face auth starts at once. If a
        // rationale is due, a dialog lets the user request again or cancel. Otherwise the system
        // request runs, and the answer comes to onRequestPermissionsResult.
        if (hasCameraPermission) {
            AuthLauncher.startAuthByType50001(baseActivity, "face");
        } else {
            boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(ctx, Manifest.permission.CAMERA);
            if (shouldProvideRationale) {
                TwoButtonDialog tbDialog = new TwoButtonDialog(ctx);
                tbDialog.setMessage("该权限主要为了使用相机进行拍照");
                tbDialog.setNegativeButton("进行授权", new CameraPermissionClickListener(this));
                tbDialog.setPositiveButton("算了吧", new CameraCancelClickListener(this));
                tbDialog.applyContent();
            } else {
                // Request permission. It's possible this can be auto answered if device policy
                // sets the permission in a given state or the user denied the permission
                // previously and checked "Never ask again".
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        cameraRequestCode);
            }
        }
    }

    /**
     * Shown after a denial; the button's listener does nothing itself, and the AlertDialog closes
     * on the click by default.
     */
    private void showCameraDeniedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new DismissDialogListener(this))
                .show();
    }
}

/*
 * Lets the user turn on at most one of three sign-in methods (fingerprint, camera, gesture) and
 * saves the choice to a server. Each switch listener records the toggled switch in pendingSwitch
 * and, on the shown paths, the direction in pendingState. It then runs local checks (fingerprint
 * hardware, camera permission, face or gesture setup), after which applySelectedAuth starts the
 * matching verification through AuthLauncher. A QrResult event then either calls saveAuthManager
 * or rolls the switch back; the save reply reaches processMessage as handler message 1 or 2. A
 * confirmed save stores the checked position under "auth_manger_type", which restoreSwitchStates
 * reads back when the fragment is next set up.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.SaveAuthMangerReq;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.BaseFragment;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthManagerFragment extends BaseFragment {
    /**
     * Host activity, used as the Context for preferences, dialogs, permission checks and system
     * services.
     */
    BaseActivity activity;
    private SwitchButton fingerprintSwitch;
    private SwitchButton cameraSwitch;
    private SwitchButton gestureSwitch;
    private RelativeLayout fingerprintLayout;
    private RelativeLayout faceLayout;
    private View fingerprintDivider;
    private View faceDivider;
    /**
     * Switch whose method the server last confirmed, or null when none is active; only
     * restoreSwitchStates and processMessage change it.
     */
    SwitchButton selectedSwitch;
    /**
     * Switch the user last toggled; every switch listener sets it first, and the launch, save and
     * rollback steps all act on it.
     */
    SwitchButton pendingSwitch;
    /**
     * 1 while the pending switch is being turned on, 0 while it is being turned off; every
     * rollback and the save-result handling branch on it.
     */
    int pendingState;
    /**
     * Assigned by FingerprintSwitchListener just before it calls verifyFingerprint, which reads it
     * without a null check.
     */
    FingerprintManager fingerprintManager;
    private PreferenceStore authSettings;
    /**
     * Switches in position order: 0 fingerprint, 1 camera, 2 gesture, filled in onCreateView.
     */
    private List<SwitchButton> switchButtons = new ArrayList<>();
    /**
     * Camera request codes that requestCameraPermission and onRequestPermissionsResult branch on;
     * the fingerprint permission uses code 1, so these must stay distinct from it.
     */
    private final int disableCameraRequestCode = 11;
    private final int enableCameraRequestCode = 12;

    /**
     * Starts verification for the pending switch's method name, and the outcome returns later as a
     * QrResult to onMessageEvent. Example: the gesture switch at position 2 maps to "gesture" and
     * launches with that name.
     */
    final void applySelectedAuth() {
        String type;
        type = getAuthTypeName(pendingSwitch);
        switch (type) {
            case "face":
                AuthLauncher.startAuthByType50001(activity, "face");
                break;

            case "fr":
                AuthLauncher.startAuthByType50001(activity, "fr");
                break;

            case "gesture":
                AuthLauncher.startAuthByType50001(activity, "gesture");
                break;

            case "voice":
                AuthLauncher.startAuthByType50001(activity, "voice");
                break;

            // Reached when the pending switch is not in switchButtons, because getAuthTypeName
            // then returns an empty string; the switch goes back to its state before the toggle.
            default:
                if (pendingState == 1) {
                    pendingSwitch.setChecked(false);
                } else {
                    pendingSwitch.setChecked(true);
                }
                break;
        }
    }

    /**
     * Maps a switch to a method name by its position in switchButtons, compared by identity: 0
     * gives "fr", 1 "face", 2 "gesture", 3 "voice". A switch not in the list gives an empty
     * string.
     */
    private String getAuthTypeName(SwitchButton buttonView) {
        String type = "";
        for (int i = 0; i < switchButtons.size(); i++) {
            if (buttonView == switchButtons.get(i)) {
                switch (i) {
                    case 0:
                        type = "fr";
                        break;

                    case 1:
                        type = "face";
                        break;

                    case 2:
                        type = "gesture";
                        break;

                    case 3:
                        type = "voice";
                        break;

                    default:
                        break;
                }
            }
        }
        return type;
    }

    /**
     * Returns the position of the first checked switch, or -1 when none is checked; processMessage
     * stores this value as the saved method.
     */
    private int getCheckedIndex() {
        for (int i = 0; i < switchButtons.size(); i++) {
            if (switchButtons.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With face type "face", the user must also have real-name auth, or the switch is unchecked
     * and a dialog is shown. With "face_baseImg", verification launches at once. Any other stored
     * type launches nothing and leaves the switch as it is.
     */
    private void enableFaceAuth() {
        if (authSettings.getString("KEY.FACE.TYPE").equals("face")) {
            if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {
                pendingState = 1;
                applySelectedAuth();
                return;
            }
            pendingSwitch.setChecked(false);
            showMessage("未实名认证，请前往认证管理界面认证");
        } else if (authSettings.getString("KEY.FACE.TYPE").equals("face_baseImg")) {
            pendingState = 1;
            applySelectedAuth();
        }
    }

    /**
     * Called before bindListeners, so the setChecked calls here do not reach this fragment's
     * switch listeners. Rows whose capability flag is false are hidden. Example: stored type 1
     * checks the camera switch, makes it selectedSwitch and hides the other two. Stored -1 shows
     * all switches unchecked. A value that matches no position unchecks them all and leaves
     * selectedSwitch unchanged.
     */
    private void restoreSwitchStates() {
        authSettings = new PreferenceStore(activity);

        if (!authSettings.getBoolean("key.has.fingerprint.api")) {
            fingerprintLayout.setVisibility(View.GONE);
            fingerprintDivider.setVisibility(View.GONE);
        }
        if (!authSettings.getBoolean("key.support.face")) {
            faceLayout.setVisibility(View.GONE);
            faceDivider.setVisibility(View.GONE);
        }


        int type = UserPrefs.getInstance().getIntWithDefault("auth_manger_type", -1);
        if (type != -1) {
            for (int i = 0; i < switchButtons.size(); i++) {
                if (type == i) {
                    switchButtons.get(i).setChecked(true);
                    selectedSwitch = switchButtons.get(i);
                    updateSwitchVisibility(switchButtons.get(i));
                } else {
                    switchButtons.get(i).setChecked(false);
                }
            }
            return;
        }
        updateSwitchVisibility(null);
        for (int i = 0; i < switchButtons.size(); i++) {
            switchButtons.get(i).setChecked(false);
        }
    }

    /**
     * Each switch gets its own listener, and each listener sets pendingSwitch before acting.
     */
    private void bindListeners() {
        fingerprintSwitch.setOnCheckedChangeListener(new FingerprintSwitchListener(this));
        cameraSwitch.setOnCheckedChangeListener(new CameraSwitchListener(this));
        gestureSwitch.setOnCheckedChangeListener(new GestureSwitchListener(this));
    }

    /**
     * Sends the new lock type for the logged-in user: the pending method name when its switch is
     * checked, or an empty string to clear it. AuthRequestCallback turns the reply into handler
     * message 1 (response) or 2 (error).
     */
    private void saveAuthManager() {
        SaveAuthMangerReq req = new SaveAuthMangerReq();
        req.loginName = getUserInfo().getLoginName();

        if (pendingSwitch.isChecked()) {
            req.lockType = getAuthTypeName(pendingSwitch);
        } else {
            req.lockType = "";
        }


        HttpConnector.request(ApiPaths.updateLockType, req, "POST", HttpConnector.getBaseUrl(2), BaseResponse.class, new AuthRequestCallback(this));
    }

    /**
     * Informational only: its button listener does nothing, and requestCameraPermission already
     * reset the switch before asking.
     */
    private void showCameraDeniedDialog() {
        new AlertDialog.Builder(getActivity()).setTitle("您已拒绝了相机权限").setMessage("请前往该应用的具体设置页面开启相机权限").setPositiveButton("知道了", new CameraDeniedDialogListener(this)).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreSwitchStates();
        bindListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; any other activity makes this cast throw.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_auth_manger_layout, null);
        fingerprintSwitch = (SwitchButton) view.findViewById(R.id.fingerprint_switch);
        // The add order fixes the positions used by getAuthTypeName, getCheckedIndex and the
        // stored "auth_manger_type". Reordering changes what a saved value means. A recreated
        // view replaces the old view's switches.
        switchButtons.clear();
        switchButtons.add(fingerprintSwitch);
        cameraSwitch = (SwitchButton) view.findViewById(R.id.camera_switch);
        switchButtons.add(cameraSwitch);
        gestureSwitch = (SwitchButton) view.findViewById(R.id.gesture_switch);
        switchButtons.add(gestureSwitch);
        fingerprintLayout = (RelativeLayout) view.findViewById(R.id.layout_fr);
        fingerprintDivider = view.findViewById(R.id.fingerprint_divider);
        faceLayout = (RelativeLayout) view.findViewById(R.id.layout_face);
        faceDivider = view.findViewById(R.id.face_divider);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onResume and is dropped only here, so events posted while the
        // fragment is paused or stopped still reach onMessageEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Codes 50002, 50004, 50006 and 50008 go on to saveAuthManager. Codes 50003, 50005, 50007 and
     * 50009 put the pending switch back by pendingState: a switch being turned on is unchecked,
     * one being turned off is rechecked. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QrResult result) {
        switch (result.code) {
            case 50002:
            case 50004:
            case 50006:
            case 50008:
                saveAuthManager();
                return;

            case 50003:
            case 50005:
            case 50007:
            case 50009:
                if (pendingState == 1) {
                    pendingSwitch.setChecked(false);
                    return;
                } else {
                    pendingSwitch.setChecked(true);
                    return;
                }

            default:
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // USE_FINGERPRINT: a grant runs the checks again, a denial unchecks the switch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    verifyFingerprint(fingerprintSwitch);
                } else {
                    fingerprintSwitch.setChecked(false);
                }
                return;

            case disableCameraRequestCode:
                // An empty result, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("已成功授权");
                    // Turning a switch off leads to a server update only when it is the saved
                    // choice; for any other switch nothing more happens.
                    if (pendingSwitch == selectedSwitch) {
                        pendingState = 0;
                        applySelectedAuth();
                        return;
                    }
                    return;
                }
                showCameraDeniedDialog();
                return;

            case enableCameraRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("已成功授权");
                    enableFaceAuth();
                    return;
                }
                showCameraDeniedDialog();
                return;

            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop of this fragment clears the application-wide isLogin flag.
        EAccoutApplication.getInstance().isLogin = false;
    }

    /**
     * Checks run in this order: runtime permission (API 23 and up), fingerprint hardware, a secure
     * lock screen, then at least one enrolled fingerprint. Passing every check calls
     * applySelectedAuth. The first failing check shows a toast and unchecks buttonView, which ends
     * the flow with nothing saved.
     */
    final void verifyFingerprint(SwitchButton buttonView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asked through the fragment with code 1, so the result comes to
            // onRequestPermissionsResult here. The switch stays checked meanwhile.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 1);
            } else if (fingerprintManager.isHardwareDetected()) {
                if (((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        applySelectedAuth();
                    } else {
                        showToast("您还没有录入过指纹，请去手机设置界面录入");
                        buttonView.setChecked(false);
                    }
                } else {
                    showToast("您的手机没有启用指纹，请去手机设置界面设置");
                    buttonView.setChecked(false);
                }
            } else {
                showToast("您的手机不支持指纹识别");
                buttonView.setChecked(false);
            }
        } else if (fingerprintManager.isHardwareDetected()) {
            if (((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    applySelectedAuth();
                } else {
                    showToast("您还没有录入过指纹，请去手机设置界面录入");
                    buttonView.setChecked(false);
                }
            } else {
                showToast("您的手机没有启用指纹，请去设置界面设置");
                buttonView.setChecked(false);
            }
        } else {
            showToast("您的手机不支持指纹识别");
            buttonView.setChecked(false);
        }
    }

    /**
     * Shows a message in a dialog whose left button is hidden and whose remaining button has a
     * listener that does nothing.
     */
    void showMessage(String message) {
        TwoButtonDialog dialog = new TwoButtonDialog(activity);
        dialog.setMessage(message);
        dialog.hideLeftButton();
        dialog.setNegativeButton("确定", new NoOpClickListener(this));
        dialog.applyContent();
    }

    void requestCameraPermission(Activity activity, int requestCode) {
        // If permission is already granted, the flow acts at once with no rollback.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case disableCameraRequestCode:
                    if (pendingSwitch == selectedSwitch) {
                        pendingState = 0;
                        applySelectedAuth();
                        return;
                    }
                    return;

                case enableCameraRequestCode:
                    enableFaceAuth();
                    return;

                default:
                    return;
            }
        }
        // Before asking, the switch is put back to its state before the tap, so a denial or a
        // cancelled rationale leaves it as it was. A grant continues in onRequestPermissionsResult
        // with the same code.
        if (requestCode == enableCameraRequestCode) {
            pendingSwitch.setChecked(false);
        } else {
            pendingSwitch.setChecked(true);
        }
        // When the system says to show a rationale, a dialog explains the camera use first. One
        // button asks for the permission with the same request code; the other only shows a cancel
        // toast.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            TwoButtonDialog dialog = new TwoButtonDialog(activity);
            dialog.setMessage("该权限主要为了使用相机进行拍照");
            dialog.setNegativeButton("进行授权", new CameraPermissionClickListener(this, requestCode));
            dialog.setPositiveButton("算了吧", new CancelAuthClickListener(this));
            dialog.applyContent();
            return;
        }
        requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Given a switch, only that switch stays visible and the rest are hidden; given null, all
     * switches are shown.
     */
    private void updateSwitchVisibility(SwitchButton buttonView) {
        for (int i = 0; i < switchButtons.size(); i++) {
            if (buttonView != null) {
                if (buttonView != switchButtons.get(i)) {
                    switchButtons.get(i).setVisibility(View.GONE);
                } else {
                    switchButtons.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                switchButtons.get(i).setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            // Save accepted. When enabling, the previous selection is unchecked and the pending
            // switch becomes the only visible, selected switch. When disabling, the selection is
            // cleared and all switches are shown. The checked position (or -1) is then stored, and
            // the stored success time is reset to 0. Example: enabling gesture with nothing
            // selected stores 2.
            case 1:
                getLoadingDialog().dismiss();
                if (pendingState == 1) {
                    SwitchButton switchButton = selectedSwitch;
                    if (switchButton != null) {
                        switchButton.setChecked(false);
                    }
                    updateSwitchVisibility(pendingSwitch);
                    selectedSwitch = pendingSwitch;
                } else if (pendingState == 0) {
                    selectedSwitch = null;
                    updateSwitchVisibility(null);
                }
                UserPrefs.getInstance().putInt("auth_manger_type", getCheckedIndex());
                UserPrefs.getInstance().putLong("auth_manger_success_time", 0L);
                return;

            // Save failed. When enabling, the pending switch is unchecked and any previous
            // selection is rechecked; when disabling, the pending switch is checked again.
            // selectedSwitch and the stored type are left unchanged.
            case 2:
                getLoadingDialog().dismiss();
                if (pendingState == 1) {
                    pendingSwitch.setChecked(false);
                    SwitchButton switchButton = selectedSwitch;
                    if (switchButton != null) {
                        switchButton.setChecked(true);
                        return;
                    }
                    return;
                } else if (pendingState == 0) {
                    pendingSwitch.setChecked(true);
                    return;
                } else {
                    return;
                }

            default:
                return;
        }
    }
}

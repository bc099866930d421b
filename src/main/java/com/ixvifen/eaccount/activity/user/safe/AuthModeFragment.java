/*
 * Lets the user add at most one extra wake-up check to the password: fingerprint, face or gesture,
 * one switch each. onResume restores the stored choice from verification_mode, and only then binds
 * the switch listeners. A listener, or enableFingerprintAuth, then calls saveAuthMode, which shows
 * loading and posts the choice to the server. AuthModeCallback returns the outcome as a handler
 * message. handleMessage either commits it, updating selectedSwitch, the other switches and the
 * stored index, or rolls the switches back. The order of the switches list ties each switch to its
 * stored index and to its request type.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.auth.SaveAuthModeReq;
import com.ixvifen.eaccount.proto.auth.SaveAuthModeRsp;
import com.ixvifen.eaccount.ui.BaseFragment;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class AuthModeFragment extends BaseFragment {
    /**
     * Set in onAttach and used as the Context for preferences, dialogs, permission checks and
     * system services.
     */
    BaseActivity activity;
    private SwitchButton fingerprintSwitch;
    private SwitchButton faceSwitch;
    private SwitchButton gestureSwitch;
    private RelativeLayout fingerprintLayout;
    private View fingerprintDivider;
    /**
     * Read by enableFingerprintAuth for its hardware and enrolment checks, so it must be set
     * before that method runs.
     */
    FingerprintManager fingerprintManager;
    /**
     * The switch whose mode was last confirmed or restored, or null when none is. Listeners send a
     * disable only when the unchecked switch is this one, and a failed enable checks this one
     * again.
     */
    SwitchButton selectedSwitch;
    /**
     * Holds fingerprint, face and gesture in that order; a switch's position here is the value
     * stored for it.
     */
    private List<SwitchButton> switches = new ArrayList();

    /**
     * Returns the index of the first checked switch, or -1 when none is checked. When one is found
     * it also sets BaseActivity.isActive and the application's isLogin to true; onStop sets
     * isLogin back to false.
     */
    private int findCheckedIndex() {
        int checkedIndex = -1;
        for (int i = 0; i < this.switches.size(); i++) {
            if (this.switches.get(i).isChecked()) {
                checkedIndex = i;
                BaseActivity.isActive = true;
                EAccoutApplication.getInstance().isLogin = true;
                break;
            }
        }
        return checkedIndex;
    }

    /**
     * Runs from onActivityCreated, after onCreateView has looked up the row and divider it may
     * hide.
     */
    private void hideFingerprintIfUnsupported() {
        // Without the stored fingerprint-API flag, both the row and its divider are removed.
        if (!new PreferenceStore(this.activity).getBoolean("key.has.fingerprint.api")) {
            this.fingerprintLayout.setVisibility(View.GONE);
            this.fingerprintDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three switches gets its own listener, and each listener calls back into this
     * fragment.
     */
    private void bindSwitchListeners() {
        this.fingerprintSwitch.setOnCheckedChangeListener(new WakeUpFingerprintSwitchListener(this));
        this.faceSwitch.setOnCheckedChangeListener(new WakeUpFaceSwitchListener(this));
        this.gestureSwitch.setOnCheckedChangeListener(new WakeUpGestureSwitchListener(this));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        hideFingerprintIfUnsupported();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; any other Activity makes this cast throw.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_auth_mode,
                null);
        this.fingerprintSwitch = (SwitchButton) view.findViewById(R.id.wake_up_switch);
        // This add order defines the indices saved to verification_mode and mapped to request
        // types in saveAuthMode, so keep the two in step. A recreated view replaces the old
        // view's switches.
        this.switches.clear();
        this.switches.add(this.fingerprintSwitch);
        this.faceSwitch = (SwitchButton) view.findViewById(R.id.face_switch);
        this.switches.add(this.faceSwitch);
        this.gestureSwitch = (SwitchButton) view.findViewById(R.id.gesture_switch);
        this.switches.add(this.gestureSwitch);
        this.fingerprintLayout = (RelativeLayout) view.findViewById(R.id.fingerprint_layout);
        this.fingerprintDivider = view.findViewById(R.id.fingerprint_divider);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are bound after the stored mode is restored, so restoring saves nothing.
        for (SwitchButton switchButton : this.switches) {
            switchButton.setOnCheckedChangeListener(null);
        }
        // Example: a stored 2 checks only the gesture switch and makes it selectedSwitch. A stored
        // value outside 0 to 2 matches no index, so all three switches end up unchecked.
        int savedMode = UserPrefs.getInstance().getIntWithDefault("verification_mode", -1);
        if (savedMode != -1) {
            for (int i = 0; i < this.switches.size(); i++) {
                if (savedMode == i) {
                    this.switches.get(i).setChecked(true);
                    this.selectedSwitch = this.switches.get(i);
                } else {
                    this.switches.get(i).setChecked(false);
                }
            }
            bindSwitchListeners();
            return;
        }
        // With no stored mode, every switch starts unchecked.
        for (int i = 0; i < this.switches.size(); i++) {
            this.switches.get(i).setChecked(false);
        }
        bindSwitchListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the login flag that findCheckedIndex sets.
        EAccoutApplication.getInstance().isLogin = false;
    }

    /**
     * Shows a notice with a single button; that button's EmptyClickListener does no work of its
     * own.
     */
    void showMessageDialog(String message) {
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this.activity);
        twoButtonDialog.setMessage(message);
        twoButtonDialog.hideLeftButton();
        twoButtonDialog.setNegativeButton("确定", new EmptyClickListener(this));
        twoButtonDialog.applyContent();
    }

    // arg2 carries the requested action: 1 = enable the switch, 0 = disable it
    @Override
    protected void handleMessage(Message message) {
        int what = message.what;
        // what 1 is a saved request and what 2 a failed one; any other value does nothing.
        if (what != 1) {
            // A failure undoes the switch change. For an enable (flag 1) the new switch is
            // unchecked and the previous selection is checked again. For a disable (flag 0) the
            // switch is checked again.
            if (what == 2) {
                getLoadingHost().hideLoading();
                int flag = message.arg2;
                SwitchButton switchButton = (SwitchButton) message.obj;
                if (flag == 1) {
                    switchButton.setChecked(false);
                    SwitchButton previousSwitch = this.selectedSwitch;
                    if (previousSwitch != null) {
                        previousSwitch.setChecked(true);
                    }
                } else if (flag == 0) {
                    switchButton.setChecked(true);
                }
            }
            return;
        }
        // Success path: the change is committed.
        getLoadingHost().hideLoading();
        int flag = message.arg2;
        SwitchButton switchButton = (SwitchButton) message.obj;
        if (flag == 1) {
            // The old selection is unchecked before findCheckedIndex runs. That way the first
            // checked switch found is the new one, even when the old one has a lower index.
            // The new one is selected first, so the old one's listener does not save a disable.
            SwitchButton previousSwitch = this.selectedSwitch;
            this.selectedSwitch = switchButton;
            if (previousSwitch != null) {
                previousSwitch.setChecked(false);
            }
        } else if (flag == 0) {
            // A confirmed disable leaves no switch selected.
            this.selectedSwitch = null;
        }
        // Example: face (index 1) was just enabled while fingerprint was selected. Fingerprint is
        // now unchecked, so this returns 1 and 1 is stored. After a disable it returns -1, and the
        // next onResume then unchecks every switch.
        int checkedIndex = findCheckedIndex();
        UserPrefs.getInstance().putInt("verification_mode", checkedIndex);
        // Each committed change also resets wake_up_success_time to 0.
        UserPrefs.getInstance().putLong("wake_up_success_time", 0L);
    }

    /**
     * Checks in order the fingerprint permission (Android 6.0 and later only), the hardware, a
     * secure lock screen and enrolled fingerprints. The first failed check shows a toast and
     * unchecks the switch. Passing every check sends an enable request.
     */
    void enableFingerprintAuth(SwitchButton switchButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // The switch stays as it is until onRequestPermissionsResult answers request code
                // 1.
                requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 1);
            } else if (!this.fingerprintManager.isHardwareDetected()) {
                showToast("您的手机不支持指纹识别");
                switchButton.setChecked(false);
            } else if (!((KeyguardManager) this.activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()) {
                showToast("您的手机没有启用指纹，请去手机设置界面设置");
                switchButton.setChecked(false);
            } else if (!this.fingerprintManager.hasEnrolledFingerprints()) {
                showToast("您还没有录入过指纹，请去手机设置界面录入");
                switchButton.setChecked(false);
            } else {
                saveAuthMode(1, switchButton);
            }
        } else if (!this.fingerprintManager.isHardwareDetected()) {
            showToast("您的手机不支持指纹识别");
            switchButton.setChecked(false);
        } else if (!((KeyguardManager) this.activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()) {
            showToast("您的手机没有启用指纹，请去设置界面设置");
            switchButton.setChecked(false);
        } else if (!this.fingerprintManager.hasEnrolledFingerprints()) {
            showToast("您还没有录入过指纹，请去手机设置界面录入");
            switchButton.setChecked(false);
        } else {
            saveAuthMode(1, switchButton);
        }
    }

    /**
     * The answer to the USE_FINGERPRINT request (code 1): a grant runs the checks again, a denial
     * unchecks the switch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array, as Android returns when the request is interrupted, counts as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableFingerprintAuth(this.fingerprintSwitch);
            } else {
                this.fingerprintSwitch.setChecked(false);
            }
        }
    }

    /**
     * Matches by identity, not equals, and returns -1 for a switch that is not in the list.
     */
    private int indexOfSwitch(SwitchButton switchButton) {
        for (int i = 0; i < this.switches.size(); i++) {
            if (switchButton == this.switches.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows loading before the request, and handleMessage hides it on either outcome. flag 1 asks
     * to enable switchButton, flag 0 to disable it.
     */
    void saveAuthMode(int flag, SwitchButton switchButton) {
        getLoadingHost().showLoading();
        // A disable always sends the plain password type, whichever switch was turned off.
        int indexOfSwitch = flag == 1 ? indexOfSwitch(switchButton) : -1;
        SaveAuthModeReq req = new SaveAuthModeReq();
        // Example: the gesture switch sits at index 2, so enabling it sends "password,gesture".
        if (indexOfSwitch == 0) {
            req.appAwakeType = "password,finger";
        } else if (indexOfSwitch == 1) {
            req.appAwakeType = "password,face";
        } else if (indexOfSwitch == 3) {
            req.appAwakeType = "password,voice";
        } else if (indexOfSwitch == 2) {
            req.appAwakeType = "password,gesture";
        } else {
            req.appAwakeType = "password";
        }
        req.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
        // The callback carries the flag and the switch, so the reply can commit or undo exactly
        // this change.
        HttpConnector.request(ApiPaths.appWakeUspType, req, "POST", HttpConnector.getBaseUrl(2), SaveAuthModeRsp.class, new AuthModeCallback(this, flag, switchButton));
    }
}

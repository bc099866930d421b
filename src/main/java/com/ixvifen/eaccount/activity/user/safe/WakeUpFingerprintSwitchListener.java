/*
 * Handles the fingerprint switch of AuthModeFragment. Turning it on stores a FingerprintManager in
 * the fragment and calls enableFingerprintAuth with the switch. Turning off the fragment's
 * selectedSwitch calls saveAuthMode with 0, and turning off any other switch does nothing.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.ixvifen.eaccount.ui.widget.SwitchButton;

class WakeUpFingerprintSwitchListener implements SwitchButton.OnCheckedChangeListener {
    final AuthModeFragment fragment;

    WakeUpFingerprintSwitchListener(AuthModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.fragment.fingerprintManager = (FingerprintManager) this.fragment.activity.getSystemService(Context.FINGERPRINT_SERVICE);
            this.fragment.enableFingerprintAuth(buttonView);
        } else if (buttonView == this.fragment.selectedSwitch) {
            this.fragment.saveAuthMode(0, buttonView);
        }
    }
}

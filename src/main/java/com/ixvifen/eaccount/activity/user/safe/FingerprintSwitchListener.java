/*
 * Handles fingerprint switch changes. Turning the switch on marks it pending with state 1, stores
 * a FingerprintManager in the fragment and runs verifyFingerprint. Turning it off starts the
 * disable flow with state 0 only when it is the saved selection; otherwise nothing happens.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.ixvifen.eaccount.ui.widget.SwitchButton;

class FingerprintSwitchListener implements SwitchButton.OnCheckedChangeListener {
    final AuthManagerFragment fragment;

    FingerprintSwitchListener(AuthManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        this.fragment.pendingSwitch = buttonView;
        if (isChecked) {
            this.fragment.pendingState = 1;
            this.fragment.fingerprintManager = (FingerprintManager) this.fragment.activity.getSystemService(Context.FINGERPRINT_SERVICE);
            this.fragment.verifyFingerprint(this.fragment.pendingSwitch);
        } else if (buttonView == this.fragment.selectedSwitch) {
            this.fragment.pendingState = 0;
            this.fragment.applySelectedAuth();
        }
    }
}

/*
 * Cancel button of the fingerprint prompt on Android 6.0 and above. Cancelling the shared signal
 * ends the scan with the canceled error code, which starts no lockout.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.view.View;

class CancelFingerprintClickListener implements View.OnClickListener {
    final InAppAuthFingerActivity activity;

    CancelFingerprintClickListener(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancellationSignal.cancel();
    }
}

/*
 * Cancel button of the fingerprint prompt on the pre-6.0 path; like the newer-path button, it
 * cancels the activity's shared scan signal.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.view.View;

class CancelFingerprintRetryClickListener implements View.OnClickListener {
    final InAppAuthFingerActivity activity;

    CancelFingerprintRetryClickListener(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancellationSignal.cancel();
    }
}

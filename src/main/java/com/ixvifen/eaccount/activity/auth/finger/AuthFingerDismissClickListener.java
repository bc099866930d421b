/*
 * Click handler that only cancels the cancellationSignal field of an AuthFingerActivity, ending
 * whatever operation holds that signal.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.view.View;

class AuthFingerDismissClickListener implements View.OnClickListener {
    final AuthFingerActivity activity;

    AuthFingerDismissClickListener(AuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancellationSignal.cancel();
    }
}

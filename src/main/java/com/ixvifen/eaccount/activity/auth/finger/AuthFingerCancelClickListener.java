/*
 * Click handler that cancels the cancellationSignal field of an AuthFingerActivity, so whatever
 * operation holds that signal is stopped.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.view.View;

class AuthFingerCancelClickListener implements View.OnClickListener {
    final AuthFingerActivity activity;

    AuthFingerCancelClickListener(AuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancellationSignal.cancel();
    }
}

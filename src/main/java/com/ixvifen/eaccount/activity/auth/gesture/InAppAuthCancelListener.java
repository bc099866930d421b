/*
 * Cancel button handler for in-app authorization: it reports a failed result through
 * postAuthEvent(false) and then closes InAppAuthGestureActivity.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.text.TextUtils;
import android.view.View;

class InAppAuthCancelListener implements View.OnClickListener {
    final InAppAuthGestureActivity activity;

    InAppAuthCancelListener(InAppAuthGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.postAuthEvent(false);
        // The isFinishing check skips finish when the activity is already closing, such as after a
        // repeated tap.
        if (!activity.isFinishing())
            activity.finish();
    }
}

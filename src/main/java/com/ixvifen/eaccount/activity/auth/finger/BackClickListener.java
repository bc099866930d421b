/*
 * Back button handler: reports failure through postAuthResultEvent, which posts an event only when
 * there is no session, then finishes the screen unless it is already finishing.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.text.TextUtils;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final InAppAuthFingerActivity activity;

    BackClickListener(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.postAuthResultEvent(false);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}

/*
 * A click listener that only shows the "authorization cancelled" toast; it neither closes the
 * activity nor reports anything.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.view.View;

class CancelAuthClickListener implements View.OnClickListener {
    final InAppAuthFingerActivity activity;

    CancelAuthClickListener(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showToast("已取消授权");
    }
}

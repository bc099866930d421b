/*
 * Confirm action of the unbind dialog: shows the progress tip, then sends the unbind request, and
 * the tip is dismissed when message 1 or 2 arrives.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.view.View;

class UnbindClickListener implements View.OnClickListener {
    final ShowIdCardInfoActivity activity;

    UnbindClickListener(ShowIdCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getProgressTip().show();
        activity.unbindIdCard();
    }
}

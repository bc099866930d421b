/*
 * Click handler that only shows an "authorization cancelled" toast through the activity. It makes
 * no permission request.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

class CancelAuthClickListener implements View.OnClickListener {
    final InvitationCodeActivity activity;

    CancelAuthClickListener(InvitationCodeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.showToast("已取消授权");
    }
}

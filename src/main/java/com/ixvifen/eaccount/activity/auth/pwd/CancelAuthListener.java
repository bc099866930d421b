/*
 * Handles the decline button of the phone-state rationale dialog in LoginForPassWordActivity by
 * showing a toast only; no permission request or login follows.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.view.View;

class CancelAuthListener implements View.OnClickListener {
    final LoginForPassWordActivity activity;

    CancelAuthListener(LoginForPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showToast("已取消授权");
    }
}

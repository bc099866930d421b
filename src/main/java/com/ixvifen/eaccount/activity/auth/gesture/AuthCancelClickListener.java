/*
 * Click handler for a cancel control in InAppAuthGestureActivity that only shows a cancellation
 * toast; it neither finishes the screen nor reports an auth result.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.view.View;

class AuthCancelClickListener implements View.OnClickListener {
    final InAppAuthGestureActivity activity;

    AuthCancelClickListener(InAppAuthGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showToast("已取消授权");
    }
}

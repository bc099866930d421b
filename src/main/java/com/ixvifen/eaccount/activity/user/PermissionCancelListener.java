/*
 * Handles the "never mind" button of the camera rationale dialog: it only shows a cancelled toast,
 * and no permission request is made.
 */
package com.ixvifen.eaccount.activity.user;

import android.view.View;

class PermissionCancelListener implements View.OnClickListener {
    final FeedBackActivity feedBackActivity;

    PermissionCancelListener(FeedBackActivity feedBackActivity) {
        this.feedBackActivity = feedBackActivity;
    }

    @Override
    public void onClick(View v) {
        feedBackActivity.showToast("已取消授权");
    }
}

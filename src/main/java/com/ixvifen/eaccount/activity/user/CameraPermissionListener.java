/*
 * Click handler for the "authorize" button of the camera rationale dialog in FeedBackActivity. It
 * asks the system again for the camera permission.
 */
package com.ixvifen.eaccount.activity.user;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class CameraPermissionListener implements View.OnClickListener {
    final FeedBackActivity feedBackActivity;
    final Activity activity;

    CameraPermissionListener(FeedBackActivity feedBackActivity, Activity activity) {
        this.feedBackActivity = feedBackActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request code 11 must match the case in FeedBackActivity.onRequestPermissionsResult, so
        // that the result opens the photo source dialog or the denied dialog.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                11);
    }
}

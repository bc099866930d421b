/*
 * Click handler that asks the system for the camera permission on behalf of
 * InAppAuthGestureActivity.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class CameraPermissionClickListener implements View.OnClickListener {

    final InAppAuthGestureActivity activity;

    CameraPermissionClickListener(InAppAuthGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request code 13 is the value the activity's onRequestPermissionsResult receives to tell
        // this request's answer apart.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 13);
    }
}

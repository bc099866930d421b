/*
 * Requests the camera permission for the held activity when clicked, using a request code supplied
 * by the caller instead of a fixed one.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class RealNameCameraPermissionListener implements View.OnClickListener {
    final Activity activity;
    final RealNameAuthActivity realNameActivity;
    final int requestCode;
    RealNameCameraPermissionListener(RealNameAuthActivity realNameActivity, Activity activity, int requestCode) {
        this.realNameActivity=realNameActivity;
        this.activity = activity;
        this.requestCode=requestCode;
    }

    @Override
    public void onClick(View v) {
        // The result returns to the activity's onRequestPermissionsResult under requestCode, so
        // the caller chooses the code that the result will carry.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                requestCode);
    }
}

/*
 * On click, asks Android for the camera permission on behalf of the held activity, using request
 * code 11.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class LoginFaceCameraPermissionListener implements View.OnClickListener {
    final Activity activity;
    final LoginForFaceActivity loginActivity;
    LoginFaceCameraPermissionListener(LoginForFaceActivity loginActivity, Activity activity) {
        this.loginActivity=loginActivity;
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The grant or refusal comes back to that activity's onRequestPermissionsResult tagged
        // with 11, so the result handling must check for that code.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                11);
    }
}

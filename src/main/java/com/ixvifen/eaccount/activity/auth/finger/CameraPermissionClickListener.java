/*
 * Rationale dialog button that asks for the camera permission with request code 13. The answer
 * arrives in InAppAuthFingerActivity.onRequestPermissionsResult, which starts face authentication
 * or explains how to enable the camera.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class CameraPermissionClickListener implements View.OnClickListener {
    final InAppAuthFingerActivity activity;

    CameraPermissionClickListener(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                13);
    }
}

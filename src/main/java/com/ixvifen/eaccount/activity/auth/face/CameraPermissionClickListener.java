/*
 * Click handler that asks for the camera permission for the in-app face screen. The request code
 * 13 is the code its permission result callback receives back.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class CameraPermissionClickListener implements View.OnClickListener {
    final InAppAuthFaceActivity host;

    CameraPermissionClickListener(InAppAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ActivityCompat.requestPermissions(this.host, new String[]{Manifest.permission.CAMERA}, 13);
    }
}

/*
 * Click handler that asks the system for the camera permission on behalf of
 * InvitationCodeActivity, using request code 11. The answer arrives in that activity's
 * onRequestPermissionsResult.
 */
package com.ixvifen.eaccount.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class CameraPermissionClickListener implements View.OnClickListener {
    final InvitationCodeActivity activity;

    CameraPermissionClickListener(InvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                11);
    }
}

/*
 * Confirm button of the camera rationale dialog. It asks for CAMERA with code 11, the value
 * AuthManagerFragment.onRequestPermissionsResult checks, so a grant starts face auth.
 */
package com.ixvifen.eaccount.activity.auth;

import android.Manifest;
import android.view.View;

class CameraPermissionClickListener implements View.OnClickListener {

    final AuthManagerFragment host;

    CameraPermissionClickListener(AuthManagerFragment authManagerFragment) {
        this.host = authManagerFragment;
    }

    @Override
    public void onClick(View v) {
        host.requestPermissions(new String[]{Manifest.permission.CAMERA}, 11);
    }
}

/*
 * Button listener in the camera rationale dialog. A click asks for the camera permission through
 * the fragment, so the result arrives in that fragment's onRequestPermissionsResult with the
 * stored request code.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.Manifest;
import android.view.View;

class CameraPermissionClickListener implements View.OnClickListener {
    final AuthManagerFragment fragment;
    final int requestCode;

    CameraPermissionClickListener(AuthManagerFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        this.fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, this.requestCode);
    }
}

/*
 * Requests CAMERA and WRITE_EXTERNAL_STORAGE together under the given request code. Both answers
 * return to the host's onRequestPermissionsResult with that same code.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.Manifest;
import android.view.View;

class PermissionRequestClickListener implements View.OnClickListener {

    final AuthFragment host;

    final int requestCode;

    PermissionRequestClickListener(AuthFragment authFragment, int requestCode) {
        this.host = authFragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        host.requestPermissions(permissions, requestCode);
    }
}

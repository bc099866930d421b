/*
 * Cancel button of the camera rationale dialog in AuthManagerFragment; it only shows a toast and
 * requests nothing.
 */
package com.ixvifen.eaccount.activity.auth;

import android.view.View;

class CameraCancelClickListener implements View.OnClickListener {

    final AuthManagerFragment host;

    CameraCancelClickListener(AuthManagerFragment authManagerFragment) {
        this.host = authManagerFragment;
    }

    @Override
    public void onClick(View v) {
        host.showToast("已取消授权");
    }
}

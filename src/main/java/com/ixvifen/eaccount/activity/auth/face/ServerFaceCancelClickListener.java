/*
 * Cancel handler for the server face screen. It stops the face detector, reports a negative
 * result, then closes the activity.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.view.View;

class ServerFaceCancelClickListener implements View.OnClickListener {
    final InServerAuthFaceActivity host;

    ServerFaceCancelClickListener(InServerAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        this.host.faceDetector.onDestroy();
        this.host.sendAuthResult(false);
        this.host.finish();
    }
}

package com.ixvifen.eaccount.activity.auth.face;

import android.text.TextUtils;
import android.view.View;

class FaceExitClickListener implements View.OnClickListener {
    final InAppAuthFaceActivity activity;

    FaceExitClickListener(InAppAuthFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The detector is paused, then destroyed, before moving to the result page with false.
        activity.faceDetector.onPause();
        activity.faceDetector.onDestroy();
        activity.sendResult(false);
        // The screen closes in both modes; in session mode that leaves the login unfinished.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}

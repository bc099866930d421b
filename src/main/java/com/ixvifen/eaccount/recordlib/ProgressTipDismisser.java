package com.ixvifen.eaccount.recordlib;

class ProgressTipDismisser implements Runnable {

    final FaceVerifyTask activity;

    ProgressTipDismisser(FaceVerifyTask activity) {
        this.activity = activity;
        }

    @Override
    public void run() {
        // Runs on the UI thread through runOnUiThread. The field named activity holds the task,
        // and the task's own activity field holds the screen.
        activity.activity.getProgressTip().dismiss();
    }
}

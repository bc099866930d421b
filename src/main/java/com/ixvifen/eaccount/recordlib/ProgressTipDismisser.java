package com.ixvifen.eaccount.recordlib;

class ProgressTipDismisser implements Runnable {

    final FaceVerifyTask task;

    ProgressTipDismisser(FaceVerifyTask task) {
        this.task = task;
        }

    @Override
    public void run() {
        // Runs on the UI thread through runOnUiThread. The task's activity field holds the screen.
        task.activity.getProgressTip().dismiss();
    }
}

/*
 * UI-thread task, posted on MotionReady, that asks the user to open their mouth and starts the
 * in-app screen's shake animation.
 */
package com.ixvifen.eaccount.activity.auth.face;

class ShowMouthPromptTask implements Runnable {
    final InAppFaceDetectorCallback host;

    ShowMouthPromptTask(InAppFaceDetectorCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.host.tipText.setText("请张嘴");
        this.host.host.shakeAnimator.start();
    }
}

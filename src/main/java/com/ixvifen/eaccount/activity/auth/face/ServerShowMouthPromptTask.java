/*
 * UI-thread task, posted on MotionReady, that asks the user to open their mouth and starts the
 * shake animation on the server face screen.
 */
package com.ixvifen.eaccount.activity.auth.face;

class ServerShowMouthPromptTask implements Runnable {
    final InServerFaceDetectorCallback host;

    ServerShowMouthPromptTask(InServerFaceDetectorCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.host.tipView.setText("请张嘴");
        this.host.host.shakeAnimator.start();
    }
}

/*
 * UI-thread task, posted after the mouth opens, that sets the in-app screen's tip to
 * verification-in-progress text.
 */
package com.ixvifen.eaccount.activity.auth.face;

class ShowVerifyingTextTask implements Runnable {
    final InAppFaceDetectorCallback host;

    ShowVerifyingTextTask(InAppFaceDetectorCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.host.tipText.setText("对比验证中...");
    }
}

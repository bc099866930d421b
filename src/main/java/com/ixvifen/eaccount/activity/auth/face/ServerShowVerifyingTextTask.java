/*
 * UI-thread task, posted after the mouth opens, that sets the server face screen's tip to a
 * verification-in-progress text.
 */
package com.ixvifen.eaccount.activity.auth.face;

class ServerShowVerifyingTextTask implements Runnable {
    final InServerFaceDetectorCallback host;

    ServerShowVerifyingTextTask(InServerFaceDetectorCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.host.tipView.setText("对比验证中...");
    }
}

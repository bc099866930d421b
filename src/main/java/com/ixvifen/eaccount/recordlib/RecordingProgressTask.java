/*
 * Delivers one elapsed-time tick from a RecordController to its callback's onRecording; the
 * callback is read when the task runs and skipped if null.
 */
package com.ixvifen.eaccount.recordlib;

class RecordingProgressTask implements Runnable {

    final RecordController controller;

    final int elapsedMillis;

    RecordingProgressTask(RecordController controller, int elapsedMillis) {
        this.controller = controller;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void run() {
        RecordCallback callback = controller.callback;
        if (callback != null) {
            callback.onRecording(elapsedMillis);
        }
    }
}

/*
 * Background thread that waits half a second, then hides the login screen's progress tip, opens
 * the main screen and finishes the login activity.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.content.Intent;

import com.ixvifen.eaccount.activity.MainActivity;

class DelayedMainActivityThread extends Thread {
    final LoginFaceHandler host;

    DelayedMainActivityThread(LoginFaceHandler host) {
        this.host = host;
    }

    @Override
    public void run() {
        super.run();
        try {
            Thread.sleep(500);
            // The dismissal is posted with runOnUiThread because this code runs on the worker
            // thread, not the main thread.
            this.host.host.runOnUiThread(new HideProgressTask(this));
            this.host.host.startActivity(new Intent(this.host.host, MainActivity.class));
            this.host.host.finish();
        } catch (Exception e) {
        }
    }
}

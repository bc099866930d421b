/*
 * UI-thread task that dismisses the login activity's progress tip, reached through the thread and
 * its handler.
 */
package com.ixvifen.eaccount.activity.auth.face;

class HideProgressTask implements Runnable {
    final DelayedMainActivityThread host;

    HideProgressTask(DelayedMainActivityThread host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.host.host.getProgressTip().dismiss();
    }
}

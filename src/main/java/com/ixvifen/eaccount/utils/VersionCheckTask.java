/*
 * Runnable that passes its stored Handler to AppUpdateUtils.checkVersionOnServer when run, so the
 * check can be handed to another thread.
 */
package com.ixvifen.eaccount.utils;

import android.os.Handler;

final class VersionCheckTask implements Runnable {
    final Handler handler;

    VersionCheckTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AppUpdateUtils.checkVersionOnServer(handler);
    }
}

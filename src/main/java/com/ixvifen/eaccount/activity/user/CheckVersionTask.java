/*
 * Runnable that SysInfoCallback posts to the UI thread, so checkAppVersion runs there after the
 * server version values are saved.
 */
package com.ixvifen.eaccount.activity.user;

class CheckVersionTask implements Runnable {
    final SysInfoCallback callback;

    CheckVersionTask(SysInfoCallback sysInfoCallback) {
        super();
        callback = sysInfoCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        callback.fragment.checkAppVersion();
    }
}

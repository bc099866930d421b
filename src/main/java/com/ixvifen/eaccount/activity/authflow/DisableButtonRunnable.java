/*
 * Turns off the host's switch button when run, for example when posted to the UI thread.
 */
package com.ixvifen.eaccount.activity.authflow;

class DisableButtonRunnable implements Runnable {
    final AuthFragment host;

    DisableButtonRunnable(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.switchButton.setEnabled(false);
    }
}

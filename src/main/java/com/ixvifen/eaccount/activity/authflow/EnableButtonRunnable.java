/*
 * Turns the host's switch button back on when run; it is the counterpart of DisableButtonRunnable.
 */
package com.ixvifen.eaccount.activity.authflow;

class EnableButtonRunnable implements Runnable {
    final AuthFragment host;

    EnableButtonRunnable(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.switchButton.setEnabled(true);
    }
}

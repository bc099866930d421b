package com.ixvifen.eaccount.activity.authflow;

/**
 * As a Runnable the disable can be posted to run later; EnableButtonRunnable reverses it.
 */
class DisableButtonRunnable implements Runnable {
    final AuthFragment activity;

    DisableButtonRunnable(AuthFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.switchButton.setEnabled(false);
    }
}

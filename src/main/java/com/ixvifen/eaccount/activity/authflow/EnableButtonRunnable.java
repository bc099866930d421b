package com.ixvifen.eaccount.activity.authflow;

/**
 * Counterpart of DisableButtonRunnable; when run it re-enables the same switchButton.
 */
class EnableButtonRunnable implements Runnable {
    final AuthFragment activity;

    EnableButtonRunnable(AuthFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.switchButton.setEnabled(true);
    }
}

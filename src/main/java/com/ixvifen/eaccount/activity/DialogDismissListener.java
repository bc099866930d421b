/*
 * Dialog button listener that ignores which button was pressed and always sends SplashActivity to
 * its main screen.
 */
package com.ixvifen.eaccount.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    DialogDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openMainScreen();
    }

}

/*
 * Dialog click listener built with a RealNameAuthActivity whose click does nothing, so pressing
 * the button has only the dialog's own default effect.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final RealNameAuthActivity activity;

    NoOpDialogListener(RealNameAuthActivity activity) {
        this.activity = activity;
    }

    /**
     * do nothing
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}

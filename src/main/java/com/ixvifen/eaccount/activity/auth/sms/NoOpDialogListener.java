/*
 * A dialog button listener that does nothing on click; the activity reference it keeps is never
 * used.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.content.DialogInterface;

class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {
    final LoginAuthCodeActivity activity;

    NoOpDialogListener(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }


}

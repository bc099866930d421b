/*
 * A dialog button listener for the login screen whose click handler is empty, so a press triggers
 * nothing beyond the dialog's own handling.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener{
    DialogDismissListener(LoginForPassWordActivity loginForPassWordActivity) {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final LoginForPassWordActivity activity;
}

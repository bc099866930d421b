/*
 * A dialog button listener whose click handler is empty, so choosing that button triggers no
 * action in the activity.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.content.DialogInterface;

class LoginFaceDialogCancelListener implements DialogInterface.OnClickListener {
    final LoginForFaceActivity activity;
    LoginFaceDialogCancelListener(LoginForFaceActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

package com.ixvifen.eaccount.activity.auth.face;

import android.content.DialogInterface;

class LoginFaceDialogCancelListener implements DialogInterface.OnClickListener {
    final LoginForFaceActivity activity;
    LoginFaceDialogCancelListener(LoginForFaceActivity a) {
        this.activity = a;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

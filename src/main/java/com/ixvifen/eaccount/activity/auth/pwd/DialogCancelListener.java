/*
 * A dialog button listener for the login screen whose click handler runs no code, so pressing the
 * button leaves only the dialog's own behaviour.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener
{

    DialogCancelListener(LoginForPassWordActivity loginForPassWordActivity)
    {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    final LoginForPassWordActivity activity;
}

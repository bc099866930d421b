/*
 * Dialog button listener for the in-app face screen; its click does nothing of its own.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final InAppAuthFaceActivity host;

    EmptyDialogClickListener(InAppAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

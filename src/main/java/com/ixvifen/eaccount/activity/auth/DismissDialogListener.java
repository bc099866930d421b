/*
 * Button listener for the camera-denied AlertDialog; onClick is empty, so a click only closes the
 * dialog, as AlertDialog does by default.
 */
package com.ixvifen.eaccount.activity.auth;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final AuthManagerFragment host;

    DismissDialogListener(AuthManagerFragment authManagerFragment) {
        this.host = authManagerFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

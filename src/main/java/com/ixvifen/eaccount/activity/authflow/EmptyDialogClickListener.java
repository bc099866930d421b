/*
 * Dialog button listener whose onClick has no body, so a click does only what the dialog does by
 * itself.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final AuthFragment host;

    EmptyDialogClickListener(AuthFragment authFragment) {
        this.host = authFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

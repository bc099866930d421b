/*
 * The dialog button handler has an empty body, so a click adds no action of its own.
 */
package com.ixvifen.eaccount.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final InvitationCodeActivity activity;

    DismissDialogListener(InvitationCodeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

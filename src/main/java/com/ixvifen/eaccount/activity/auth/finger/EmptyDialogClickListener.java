package com.ixvifen.eaccount.activity.auth.finger;

import android.content.DialogInterface;

/**
 * A dialog button listener whose click does nothing; it stores the activity but never reads it.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final InAppAuthFingerActivity activity;

    EmptyDialogClickListener(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

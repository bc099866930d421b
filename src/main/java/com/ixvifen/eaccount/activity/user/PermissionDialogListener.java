/*
 * Positive-button handler for the camera-denied AlertDialog. It does nothing, so the tap only
 * closes the dialog.
 */
package com.ixvifen.eaccount.activity.user;

import android.content.DialogInterface;

class PermissionDialogListener implements DialogInterface.OnClickListener {
    final FeedBackActivity feedBackActivity;

    PermissionDialogListener(FeedBackActivity feedBackActivity) {
        this.feedBackActivity = feedBackActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

/*
 * Dialog button handler for InAppAuthGestureActivity that performs no action, for a button whose
 * click should have no effect beyond what the dialog itself does.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final InAppAuthGestureActivity activity;

    EmptyDialogClickListener(InAppAuthGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

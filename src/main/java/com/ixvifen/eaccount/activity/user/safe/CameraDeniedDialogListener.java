/*
 * Button listener for the camera-denied notice; its click does nothing, and the AlertDialog
 * dismisses itself.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.content.DialogInterface;

class CameraDeniedDialogListener implements DialogInterface.OnClickListener {
    final AuthManagerFragment fragment;

    CameraDeniedDialogListener(AuthManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

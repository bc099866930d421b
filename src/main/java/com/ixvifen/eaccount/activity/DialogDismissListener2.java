package com.ixvifen.eaccount.activity;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    DialogDismissListener2(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Does nothing beyond the dialog's own default handling of the click.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
    }
}

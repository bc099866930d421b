/*
 * Dialog button listener whose handler does nothing; it holds the MainActivity reference but never
 * uses it.
 */
package com.ixvifen.eaccount.activity;

import android.content.DialogInterface;

class PermissionNoticeListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    PermissionNoticeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

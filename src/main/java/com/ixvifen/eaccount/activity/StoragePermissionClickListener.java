/*
 * Clicking asks for the phone-state and external-storage write permissions together in one runtime
 * request for the given activity. The request uses code 11, so the result callback can tell it
 * apart from the location request's code 12.
 */
package com.ixvifen.eaccount.activity;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class StoragePermissionClickListener implements View.OnClickListener {
    final Activity activity;
    final MainActivity mainActivity;

    StoragePermissionClickListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
    }
}

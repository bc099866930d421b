/*
 * Clicking requests the fine-location runtime permission for the given activity under request code
 * 12, so the permission result callback can tell this request apart from others.
 */
package com.ixvifen.eaccount.activity;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class LocationPermissionClickListener implements View.OnClickListener {
    final Activity activity;
    final MainActivity mainActivity;

    LocationPermissionClickListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 12);
    }
}

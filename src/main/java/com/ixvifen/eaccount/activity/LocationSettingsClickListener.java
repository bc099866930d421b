/*
 * Clicking opens the system location settings screen and waits for a result under request code 13,
 * which comes back to MainActivity's onActivityResult.
 */
package com.ixvifen.eaccount.activity;

import android.content.Intent;
import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    LocationSettingsClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.mainActivity.startActivityForResult(intent, 13);
    }
}

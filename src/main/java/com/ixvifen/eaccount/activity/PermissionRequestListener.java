/*
 * Click listener that asks for camera permission with request code 11, then sends SplashActivity
 * to its main screen.
 */
package com.ixvifen.eaccount.activity;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class PermissionRequestListener implements View.OnClickListener {


    final SplashActivity splashActivity;


    final Activity activity;

    PermissionRequestListener(SplashActivity splashActivity, Activity activity) {
        this.splashActivity = splashActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The request is asynchronous: its result reaches the Activity's
        // onRequestPermissionsResult after openMainScreen has already run.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 11);
        splashActivity.openMainScreen();
    }

}

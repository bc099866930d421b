/*
 * On click, asks the system for the camera permission on behalf of LoginAuthCodeActivity, tagging
 * the request with code 13 so the activity's permission-result callback can match the answer.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.support.v4.app.ActivityCompat;
import android.view.View;

class CameraPermissionClickListener implements android.view.View.OnClickListener {
    final LoginAuthCodeActivity activity;

    CameraPermissionClickListener(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(activity,
                new String[]{"android.permission.CAMERA"}, 13);
    }


}

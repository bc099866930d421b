/*
 * A click listener that asks for the camera permission through the login activity.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.support.v4.app.ActivityCompat;
import android.view.View;

class CameraPermissionClickListener implements android.view.View.OnClickListener
{

    CameraPermissionClickListener(LoginForPassWordActivity loginForPassWordActivity)
    {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onClick(View view)
    {
        // Request code 13 comes back to the activity's onRequestPermissionsResult, which lets it
        // tell this request apart from others.
        ActivityCompat.requestPermissions(activity, new String[] {
            "android.permission.CAMERA"
        }, 13);
    }

    final LoginForPassWordActivity activity;
}

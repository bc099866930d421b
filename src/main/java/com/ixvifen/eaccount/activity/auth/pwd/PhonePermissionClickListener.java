/*
 * A click listener that requests the phone-state permission when its view is clicked.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class PhonePermissionClickListener implements android.view.View.OnClickListener
{

    PhonePermissionClickListener(LoginForPassWordActivity activity, Activity activityLocal)
    {
        loginActivity = activity;
        permissionActivity = activityLocal;
    }

    @Override
    public void onClick(View view)
    {
        // The request goes through the second activity passed in, not the login activity, so code
        // 12 is delivered to that activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(permissionActivity, new String[] {
            "android.permission.READ_PHONE_STATE"
        }, 12);
    }

    final Activity permissionActivity;
    final LoginForPassWordActivity loginActivity;
}

/*
 * Click handler that asks the system for the camera permission on behalf of the given activity.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class SetUpVoiceCameraPermissionClick implements View.OnClickListener {

    final SetUpVoiceActivity voiceActivity;
    final Activity activity;

    SetUpVoiceCameraPermissionClick(SetUpVoiceActivity voiceActivity, Activity activity) {
        this.voiceActivity = voiceActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request code 13 comes back in the activity's permission result callback, where it
        // separates this request from the record-audio request, code 12.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                13);
    }
}

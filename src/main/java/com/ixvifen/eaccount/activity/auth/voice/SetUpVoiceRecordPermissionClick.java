/*
 * Click handler that asks the system for the record-audio permission on behalf of the given
 * activity.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class SetUpVoiceRecordPermissionClick implements View.OnClickListener {
    final SetUpVoiceActivity voiceActivity;

    final Activity activity;

    SetUpVoiceRecordPermissionClick(SetUpVoiceActivity voiceActivity, Activity activity) {
        this.voiceActivity = voiceActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request code 12 comes back in the permission result callback, distinct from the camera
        // request's 13, so the result can be matched to this one.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                12);
    }
}

/*
 * On click, asks the system for the record-audio permission on behalf of the given host activity
 * with request code 12. The grant or denial is delivered to that host's
 * onRequestPermissionsResult, not to this listener.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class RecordPermissionClickListener implements View.OnClickListener {
	final InAppAuthVoiceActivity activity;
	final Activity hostActivity;

	RecordPermissionClickListener(final InAppAuthVoiceActivity activity, final Activity hostActivity) {
		super();
		this.activity = activity;
		this.hostActivity = hostActivity;
	}

	@Override
	public void onClick(final View view) {
		ActivityCompat.requestPermissions(this.hostActivity, new String[] { Manifest.permission.RECORD_AUDIO }, 12);
	}
}

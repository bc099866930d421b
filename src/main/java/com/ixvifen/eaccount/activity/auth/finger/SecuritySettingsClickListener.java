/*
 * Button of the no-fingerprint dialog: opens the system security settings so the user can set a
 * screen lock or enroll a finger, and closes the authentication screen behind it.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class SecuritySettingsClickListener implements View.OnClickListener {
    final InAppAuthFingerActivity activity;

    SecuritySettingsClickListener(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        activity.startActivity(intent);
        activity.finish();
    }
}

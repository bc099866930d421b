/*
 * Dialog button handler holding SetUpVoiceActivity; the click body is empty and does nothing when
 * pressed.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.content.DialogInterface;

class SetUpVoiceDismissListener implements DialogInterface.OnClickListener {

    final SetUpVoiceActivity activity;

    SetUpVoiceDismissListener(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

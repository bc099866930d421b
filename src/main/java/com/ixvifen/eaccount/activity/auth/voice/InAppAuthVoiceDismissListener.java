/*
 * Dialog button handler tied to InAppAuthVoiceActivity whose click body is empty, so the button
 * runs no code of its own.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.content.DialogInterface;

class InAppAuthVoiceDismissListener implements DialogInterface.OnClickListener {

    final InAppAuthVoiceActivity activity;

    InAppAuthVoiceDismissListener(InAppAuthVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

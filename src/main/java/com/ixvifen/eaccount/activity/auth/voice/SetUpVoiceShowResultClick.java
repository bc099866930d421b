/*
 * Click handler that opens ShowVoiceResultActivity and then finishes the setup screen, so Back
 * does not return to it.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.view.View;

class SetUpVoiceShowResultClick implements View.OnClickListener {

    final SetUpVoiceActivity activity;

    SetUpVoiceShowResultClick(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityByClass(ShowVoiceResultActivity.class);
        activity.finish();
    }
}

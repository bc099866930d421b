/*
 * Click handler that just closes SetUpVoiceActivity; no result is set and no state is saved first.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.view.View;

class SetUpVoiceFinishClick implements View.OnClickListener {

    final SetUpVoiceActivity activity;

    SetUpVoiceFinishClick(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

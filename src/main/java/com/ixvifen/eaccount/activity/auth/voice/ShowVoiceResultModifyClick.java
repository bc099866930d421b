/*
 * Click handler that shows the progress tip and fetches the password list;
 * ShowVoiceResultModifyCallback dismisses the tip on every outcome.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.view.View;

class ShowVoiceResultModifyClick implements View.OnClickListener {

    final ShowVoiceResultActivity activity;

    ShowVoiceResultModifyClick(ShowVoiceResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getProgressTip().show(false);
        VoiceAuthHelper.fetchPasswordList(activity, new ShowVoiceResultModifyCallback(this));
    }
}

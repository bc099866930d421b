package com.ixvifen.eaccount.activity.auth.voice;

import android.view.View;

import com.ixvifen.eaccount.app.EAccoutApplication;

/**
 * Removes the voice password under the stored voice model id, the id it was trained under; the
 * progress tip stays up until the callback answers.
 */
class ShowVoiceResultRemoveClick implements View.OnClickListener {

    final ShowVoiceResultActivity activity;

    ShowVoiceResultRemoveClick(ShowVoiceResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getProgressTip().show(false);
        VoiceAuthHelper.deleteVoicePassword(activity, EAccoutApplication.getInstance().getUS().getVoiceModelId(),
                new ShowVoiceResultRemoveCallback(this));
    }

}

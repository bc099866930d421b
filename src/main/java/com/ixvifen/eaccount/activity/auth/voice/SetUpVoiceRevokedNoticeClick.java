/*
 * Click handler that shows a toast saying authorization was cancelled; the screen stays open.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.view.View;

class SetUpVoiceRevokedNoticeClick implements View.OnClickListener {

    final SetUpVoiceActivity activity;

    SetUpVoiceRevokedNoticeClick(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showToast("已取消授权");
    }
}

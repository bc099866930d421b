/*
 * Receives voiceprint verification callbacks from the iFlytek speech SDK for
 * InAppAuthVoiceActivity and drives that screen by writing its fields and calling its methods
 * directly. Volume updates feed the activity's volume icon. An SDK error or a non-matching result
 * shows a failure status, shows the record hint icon again and resets recording so another attempt
 * can be made. A match marks the activity verified, posts a success event and closes it.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.os.Bundle;
import android.view.View;

import com.ixvifen.eaccount.R;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;

class InAppAuthVerifierListener implements VerifierListener {

    /**
     * The screen every callback updates; it is set once in the constructor.
     */
    final InAppAuthVoiceActivity activity;

    InAppAuthVerifierListener(InAppAuthVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // Passes the raw volume level through unchanged; this method does no scaling of its own.
        activity.updateVolumeIcon(volume);
    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(SpeechError e) {
        // An SDK error shows the same generic failure text and icon as a failed match; the error's
        // code and description are not shown.
        activity.statusText.setText("验证失败");
        activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
        activity.recordHintIcon.setVisibility(View.VISIBLE);
        activity.resetRecording();
    }

    @Override
    public void onResult(VerifierResult verifierResult) {
        // ret 0 means the voice matched: verified is set before the event is posted, and the
        // screen closes last.
        if (verifierResult.ret == 0) {
            activity.statusText.setText("验证通过");
            activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_success, 0, 0, 0);
            activity.recordHintIcon.setVisibility(View.VISIBLE);
            activity.verified = true;
            activity.postAuthEvent(true);
            activity.finish();
        } else {
            // Only the status text depends on err, and every branch uses the same failure icon.
            // Codes 11600, 11602 and 11608 show the generic failure text, as does any code without
            // a case; for example err 11605 falls to default and shows 验证失败.
            switch (verifierResult.err) {
                case 11600:
                    activity.statusText.setText("验证失败");
                    activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    break;
                case 11602:
                    activity.statusText.setText("验证失败");
                    activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    break;
                case 11603:
                    // Codes 11603, 11604, 11606 and 11607 give a specific reason instead: too much
                    // noise, volume too low, recording too short, or the spoken text not matching.
                    activity.statusText.setText("太多噪音");
                    activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    break;
                case 11604:
                    activity.statusText.setText("音量太低");
                    activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    break;
                case 11606:
                    activity.statusText.setText("录音太短");
                    activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    break;
                case 11607:
                    activity.statusText.setText("验证不通过，您所读的文本不一致");
                    activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    break;
                case 11608:
                    activity.statusText.setText("验证失败");
                    activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    break;
                default:
                    activity.statusText.setText("验证失败");
                    activity.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    break;
            }
            // After any non-zero ret the screen stays open for another attempt, and verified keeps
            // whatever value it had.
            activity.resetRecording();
            activity.recordHintIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Other SDK events are ignored.
     */
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }
}

/*
 * Receives iFlytek voiceprint training callbacks for SetUpVoiceActivity and drives its
 * step-by-step registration. A result with ret 0 shows a message for its err code. It then saves
 * the voice state once the passed-step count suc reaches the required count rgn, or else loads the
 * next password group from pwdParts into the digit grid and updates the row state. A non-zero ret
 * or an SDK error shows a registration failure, reveals the stop button and resets the activity's
 * state. pwdParts must already be filled by SetUpVoicePasswordCallback before results arrive.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.os.Bundle;
import android.view.View;

import com.ixvifen.eaccount.R;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;

import com.orhanobut.logger.Logger;

class SetUpVoiceTrainingListener implements VerifierListener {

    final SetUpVoiceActivity activity;

    SetUpVoiceTrainingListener(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        activity.updateVolumeIcon(volume);
    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {
        // Once speech ends, the tip shows a verifying text with no icon until the result arrives.
        activity.tipText.setText("验证中...");
        activity.tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public void onResult(VerifierResult result) {
        Logger.d("onResult");
        if (result.ret == 0) {
            // With ret 0, err still describes this attempt: 11600 and 11602 to 11608 show a retry
            // message with the failure icon, 11601 only logs, and any other value, such as 0 for a
            // good attempt, blanks the tip.
            switch (result.err) {
                case 11600:
                    activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    activity.tipText.setText("训练失败,请重新读");
                    break;
                case 11601:
                    // The tip text and icon stay as they were.
                    Logger.d("训练达到最大次数");
                    break;
                case 11602:
                    activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    activity.tipText.setText("训练失败,请重新读");
                    break;
                case 11603:
                    activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    activity.tipText.setText("您没有说话或太多噪音,请重新读");
                    break;
                case 11604:
                    activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    activity.tipText.setText("音量太低,请重新读");
                    break;
                case 11606:
                    activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    activity.tipText.setText("录音太短,请重新读");
                    break;
                case 11607:
                    activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    activity.tipText.setText("您所读的文本不一致,请重新读");
                    break;
                case 11608:
                    activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
                    activity.tipText.setText("训练失败,请重新读");
                    break;
                default:
                    activity.tipText.setText("");
            }
            // suc equal to rgn means every required step has passed, so the state is saved and no
            // further group is loaded.
            if (result.suc == result.rgn) {
                Logger.d("您的数字密码声纹ID：\n" + result.vid);
                activity.saveVoiceState();
            } else {
                // suc counts passed steps, so the next group sits at pwdParts[suc]; for example
                // suc 1 with rgn 3 loads the second group. pwdParts needs at least rgn entries for
                // this index.
                int nowStep = result.suc + 1;//设置当前步数
                char[] chars = activity.pwdParts[nowStep - 1].toCharArray();
                activity.digits.clear();
                for (int i = 0; i < chars.length; i++) {
                    activity.digits.add(chars[i] + "");
                }
                activity.adapter.setItems(activity.digits);
                // The step-success tip replaces the switch's message only after at least one step
                // has passed with err 0; at suc 0 the switch's tip stays.
                if (result.suc > 0 && result.err == 0) {
                    activity.tipText.setText("第" + result.suc + "步识别成功");
                    activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_success, 0, 0, 0);
                }
                // Receives the passed-step count, not the one-based step number.
                activity.setRowState(result.suc);
            }
        } else {
            // A non-zero ret ends the whole registration, not just this step: state is reset and
            // the stop button shown.
            activity.tipText.setText("注册失败，请重新注册");
            activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
            activity.stopButton.setVisibility(View.VISIBLE);
            activity.resetState();
        }
    }

    @Override
    public void onError(SpeechError error) {
        // 10121 only gets its own log line; every error then gets the same failure display as a
        // non-zero ret.
        if (error.getErrorCode() == 10121) {
            Logger.d("模型已存在，如需重新注册，请先删除");//已经注册过，重新注册的时候进入
        } else {
            Logger.d("onError Code：" + error.getPlainDescription(true) + ":::重新开始注册");
        }
        activity.tipText.setText("注册失败，请重新注册");
        activity.tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voice_failed, 0, 0, 0);
        activity.stopButton.setVisibility(View.VISIBLE);
        activity.resetState();
    }

    /**
     * Other SDK events are ignored.
     */
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }
}

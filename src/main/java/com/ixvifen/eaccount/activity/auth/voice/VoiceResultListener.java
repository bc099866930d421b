/*
 * Parses replies to the que and del requests sent by VoiceAuthHelper.sendVoiceRequest and reports
 * them to VoiceAuthHelper.callback. A ret of 0 gives onSuccess with an empty string, and a ret of
 * -1 gives onError with a message naming the command.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取声纹操作结果监听
 */
final class VoiceResultListener implements SpeechListener {

    @Override
    public void onBufferReceived(byte[] bytes) {
        String result = new String(bytes);
        try {
            JSONObject object = new JSONObject(result);
            // getString and getInt throw when cmd or ret is missing, which leads to the catch
            // block and onError(-1).
            String cmdResult = object.getString("cmd");
            int ret = object.getInt("ret");
            if ("del".equals(cmdResult)) {
                // A ret other than 0 or -1 calls nothing, so the caller gets no answer from this
                // method.
                if (ret == 0) {
                    if (VoiceAuthHelper.callback != null) {
                        VoiceAuthHelper.callback.onSuccess("");
                    }
                } else if (ret == -1) {
                    if (VoiceAuthHelper.callback != null) {
                        VoiceAuthHelper.callback.onError(ret, "删除失败，模型不存在");
                    }
                }
            }
            if ("que".equals(cmdResult)) {
                if (ret == 0) {
                    if (VoiceAuthHelper.callback != null) {
                        VoiceAuthHelper.callback.onSuccess("");
                    }
                } else if (ret == -1) {
                    if (VoiceAuthHelper.callback != null) {
                        VoiceAuthHelper.callback.onError(ret, "查询失败，模型不存在");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (VoiceAuthHelper.callback != null) {
                VoiceAuthHelper.callback.onError(-1, "SDK异常");
            }
        }

    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onCompleted(SpeechError error) {
        if (error != null) {
            if (error.getErrorCode() != 0 && VoiceAuthHelper.callback != null) {
                // Unlike PasswordListListener, which passes getMessage, this listener passes the
                // error text from getErrorDescription.
                VoiceAuthHelper.callback.onError(error.getErrorCode(), error.getErrorDescription());
            }
        }
    }
}

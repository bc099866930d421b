/*
 * Receives the password list requested by VoiceAuthHelper.fetchPasswordList and joins the num_pwd
 * JSON array into one string for VoiceAuthHelper.callback. JSON problems and SDK errors are
 * reported through that same static callback.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取密码列表监听
 */
final class PasswordListListener implements SpeechListener {

    @Override
    public void onBufferReceived(byte[] bytes) {
        String result = new String(bytes);
        // 仅处理数字密码
        if (VoiceAuthHelper.pwdType == 3) {
            StringBuffer numberString = new StringBuffer();
            try {
                JSONObject object = new JSONObject(result);
                // A reply without num_pwd stops here without calling the callback at all.
                if (!object.has("num_pwd")) {
                    return;
                }
                JSONArray pwdArray = object.optJSONArray("num_pwd");
                // Entries are joined with "-", so ["12345678","87654321"] gives
                // "12345678-87654321". An empty array throws at get(0), which is reported as an
                // error, as any parse error is.
                numberString.append(pwdArray.get(0));
                for (int i = 1; i < pwdArray.length(); i++) {
                    numberString.append("-" + pwdArray.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The callback is null if the caller passed none, so every call on it is guarded.
                if (VoiceAuthHelper.callback != null) {
                    VoiceAuthHelper.callback.onError(-1, "SDK异常");
                }
                return;
            }
            if (VoiceAuthHelper.callback != null) {
                VoiceAuthHelper.callback.onSuccess(numberString.toString());
            }
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onCompleted(SpeechError error) {
        // Only a non-null error with a nonzero code reaches onError; success is reported from
        // onBufferReceived, not here.
        if (error != null) {
            if (error.getErrorCode() != 0 && VoiceAuthHelper.callback != null) {
                VoiceAuthHelper.callback.onError(error.getErrorCode(), error.getMessage());
            }
        }
    }
}

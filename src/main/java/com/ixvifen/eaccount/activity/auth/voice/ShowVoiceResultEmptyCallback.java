/*
 * Response callback for ShowVoiceResultActivity whose success and error bodies are both empty, so
 * the outcome of any request given this callback is discarded.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class ShowVoiceResultEmptyCallback implements ResponseCallback {

    final ShowVoiceResultActivity activity;

    ShowVoiceResultEmptyCallback(ShowVoiceResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse resp, String msg) {

    }

    @Override
    public void onError(String code, String msg) {

    }
}

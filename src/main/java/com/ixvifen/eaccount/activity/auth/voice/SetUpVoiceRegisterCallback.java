/*
 * Reports the registration call to SetUpVoiceActivity's handler: an empty what 1 on success, what
 * 2 carrying the message on error.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class SetUpVoiceRegisterCallback implements ResponseCallback {

    final SetUpVoiceActivity activity;

    SetUpVoiceRegisterCallback(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse resp, String msg) {
        // The response body is not read; only success is signalled.
        activity.getHandler().sendEmptyMessage(1);
    }

    @Override
    public void onError(String code, String msg) {
        activity.getHandler().obtainMessage(2, msg).sendToTarget();
    }
}

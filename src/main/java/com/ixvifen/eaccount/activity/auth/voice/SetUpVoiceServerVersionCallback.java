/*
 * Stores the server version from the version request in the activity's voiceConfig under
 * KEY.SERVER.VERSION.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;

class SetUpVoiceServerVersionCallback implements ResponseCallback {

    final SetUpVoiceActivity activity;

    SetUpVoiceServerVersionCallback(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse resp, String msg) {
        GetServerVersionRsp rsp = (GetServerVersionRsp) resp;
        activity.voiceConfig.putString("KEY.SERVER.VERSION", rsp.serverVersion);
        activity.voiceConfig.commit();
    }

    @Override
    public void onError(String code, String msg) {
        // On error the key is overwritten with an empty string, not left alone, so a version saved
        // earlier does not outlive a failed request.
        activity.voiceConfig.putString("KEY.SERVER.VERSION", "");
        activity.voiceConfig.commit();
    }
}

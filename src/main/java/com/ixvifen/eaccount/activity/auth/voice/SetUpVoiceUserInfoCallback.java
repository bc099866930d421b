/*
 * Forwards the company user info reply to SetUpVoiceActivity's handler as what 6, or the error
 * message as what 7, so both are handled on the handler's thread.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class SetUpVoiceUserInfoCallback implements ResponseCallback {

    final SetUpVoiceActivity activity;

    SetUpVoiceUserInfoCallback(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse resp, String msg) {
        // The cast throws ClassCastException if the reply is not a GetCompanyUserInfoRsp.
        GetCompanyUserInfoRsp userInfoRsp = (GetCompanyUserInfoRsp) resp;
        activity.getHandler().obtainMessage(6, userInfoRsp).sendToTarget();
    }

    @Override
    public void onError(String code, String msg) {
        activity.getHandler().obtainMessage(7, msg).sendToTarget();
    }
}

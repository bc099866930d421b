/*
 * Relays the auth-login reply to the activity's handler: message 1 carries the whole reply when
 * its last-auth flag is set, and message 2 carries a text otherwise.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class AuthLoginCallback implements ResponseCallback {
    final LoginForFaceActivity activity;
    AuthLoginCallback(LoginForFaceActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(BaseResponse response, String summary) {
        AuthLoginRsp rsp =(AuthLoginRsp) response;
        if (rsp.isLastauthResult()) {
            activity.mHandler.obtainMessage(1, rsp).sendToTarget();
        } else {
            // On failure only the summary string is sent, which matches the text-only message 2
            // that onError posts.
            activity.mHandler.obtainMessage(2, summary).sendToTarget();
        }
    }
    @Override
    public void onError(String errCode, String errMsg) {
        activity.mHandler.obtainMessage(2, errMsg).sendToTarget();
    }
}

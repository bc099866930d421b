/*
 * Reports an AuthLoginRsp result to AuthCodeActivity's handler. It posts code 1 with the response
 * when isLastauthResult is true, and code 2 with the message text otherwise.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class AuthLoginCallback implements ResponseCallback {
    final AuthCodeActivity activity;

    AuthLoginCallback(AuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        AuthLoginRsp rsp = (AuthLoginRsp) response;
        if (rsp.isLastauthResult()) {
            activity.getHandler().obtainMessage(1, rsp).sendToTarget();
        } else {
            activity.getHandler().obtainMessage(2, message).sendToTarget();
        }


    }

    @Override
    public void onError(String code, String message) {
        // Uses the same code 2 as a rejected login, so the handler cannot tell a failed request
        // from a false auth result.
        activity.getHandler().obtainMessage(2, message)
                .sendToTarget();
    }


}

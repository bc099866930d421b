/*
 * Turns the login reply into messages on the AuthFragment handler: 3 carries the next auth type as
 * the message object, and 4 carries the error text.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class AuthLoginCallback implements ResponseCallback {

    final AuthFragment host;

    AuthLoginCallback(AuthFragment authFragment) {
        this.host = authFragment;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The cast assumes the request was made with AuthLoginRsp as its response class.
        AuthLoginRsp rsp = (AuthLoginRsp) response;
        host.getHandler().obtainMessage(3, rsp.getNextAuthType()).sendToTarget();
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        host.getHandler().obtainMessage(4, errorMessage).sendToTarget();
    }
}

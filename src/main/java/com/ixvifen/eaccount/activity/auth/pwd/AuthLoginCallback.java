/*
 * Forwards the result of a login request to AuthPasswordActivity's handler so the UI work runs
 * there. Message 1 carries the response when the last auth result is set. Message 2 carries a text
 * for any other outcome.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.os.Message;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class AuthLoginCallback implements ResponseCallback {
    final AuthPasswordActivity activity;

    AuthLoginCallback(AuthPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The cast assumes the request was made for an AuthLoginRsp; any other response type
        // throws ClassCastException here.
        AuthLoginRsp rsp = (AuthLoginRsp) response;
        if (rsp.isLastauthResult()) {
            Message msg = activity.getHandler().obtainMessage(1, rsp);
            msg.sendToTarget();
        } else {
            Message msg = activity.getHandler().obtainMessage(2, message);
            msg.sendToTarget();
        }
    }

    /**
     * Transport and server errors use message 2, the same as a rejected login, so the activity
     * receives both alike.
     */
    @Override
    public void onError(String errorCode, String errorMsg) {
        Message msg = activity.getHandler().obtainMessage(2, errorMsg);
        msg.sendToTarget();
    }
}

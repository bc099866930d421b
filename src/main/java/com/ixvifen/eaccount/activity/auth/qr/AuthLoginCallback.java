/*
 * Receives the reply to the doAuth request that authLogin sends and hands it to the activity's
 * handler: message 1 carries the next auth type, and message 2 carries the error text.
 */
package com.ixvifen.eaccount.activity.auth.qr;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class AuthLoginCallback implements ResponseCallback {

    final ScannerAuthActivity activity;

    AuthLoginCallback(ScannerAuthActivity activity){
        this.activity =activity;
    }

    @Override
    public void onResponse(BaseResponse response, String rawResponse) {

        // The cast holds because authLogin passes AuthLoginRsp.class as the response type.
        AuthLoginRsp rsp = (AuthLoginRsp) response;
        activity. mHandler.obtainMessage(1, rsp.getNextAuthType()).sendToTarget();
    }

    @Override
    public void onError(String statusCode, String errorMsg) {
        activity. mHandler.obtainMessage(2, errorMsg).sendToTarget();
    }
}

/*
 * Receives the reply to queryLoginType's GET request and hands it to the activity's handler:
 * message 5 carries the response's authList, and message 6 carries the error text.
 */
package com.ixvifen.eaccount.activity.auth.qr;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetLoginTypeRsp;

class LoginTypeCallback implements ResponseCallback {

    final ScannerAuthActivity activity;

    LoginTypeCallback(ScannerAuthActivity activity){
        this.activity =activity;
    }

    @Override
    public void onResponse(BaseResponse response, String rawResponse) {

        GetLoginTypeRsp rsp = (GetLoginTypeRsp) response;
        // The handler reads authList as a String, and the cast above matches the
        // GetLoginTypeRsp.class that queryLoginType passes.
        activity. mHandler.obtainMessage(5, rsp.authList).sendToTarget();
    }

    @Override
    public void onError(String statusCode, String errorMsg) {
        activity. mHandler.obtainMessage(6, errorMsg).sendToTarget();
    }
}

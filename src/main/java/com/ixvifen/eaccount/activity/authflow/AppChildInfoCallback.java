/*
 * Forwards the child-info request result to the host fragment's handler. Success posts message 9
 * with the response's data, and failure posts message 10 with the error text.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetAppChildInfoRsp;

class AppChildInfoCallback implements ResponseCallback {
    final AuthFragment host;

    AppChildInfoCallback(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The cast assumes the response is a GetAppChildInfoRsp; a null response throws when data
        // is read.
        GetAppChildInfoRsp rsp = (GetAppChildInfoRsp)response;
        host.getHandler().obtainMessage(9, rsp.data).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        host.getHandler().obtainMessage(10, message).sendToTarget();
    }
}

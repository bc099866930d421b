/*
 * Posts the same messages as AppChildInfoCallback: 9 with the response data on success and 10 with
 * the error text on failure. The handler therefore cannot tell the two callbacks apart.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetAppChildInfoRsp;

class AppChildInfoFallbackCallback implements ResponseCallback {
    final AuthFragment host;

    AppChildInfoFallbackCallback(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The cast assumes a non-null GetAppChildInfoRsp.
        GetAppChildInfoRsp rsp = (GetAppChildInfoRsp)response;
        host.getHandler().obtainMessage(9, rsp.data).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        host.getHandler().obtainMessage(10, message).sendToTarget();
    }
}

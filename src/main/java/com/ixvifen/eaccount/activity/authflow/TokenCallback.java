/*
 * Delivers the access-token outcome to the host's handler. Success posts message 21 with the
 * token, and failure posts message 22 with the error text.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.util.Log;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetAccessTokenRsp;

class TokenCallback implements ResponseCallback {
    final AuthFragment host;

    TokenCallback(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        GetAccessTokenRsp rsp = (GetAccessTokenRsp)response;
        // Logs only whether a token arrived, printing "***" in place of its value, or null.
        Log.d("appdebug","获取的token为："+(rsp.access_token != null ? "***" : null));
        host.getHandler().obtainMessage(21, rsp.access_token).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        // Logs the error code; the message is what gets posted.
        Log.d("appdebug","获取的token error为："+code);
        host.getHandler().obtainMessage(22, message).sendToTarget();
    }
}

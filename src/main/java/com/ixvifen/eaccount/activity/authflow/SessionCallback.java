/*
 * Posts the session list to the host's handler as message 11 when the response carries a non-empty
 * list. A null response or an empty list posts nothing. Errors post an empty message 12.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.GetSessionRsp;
import com.ixvifen.eaccount.utils.StringUtils;

class SessionCallback implements ResponseCallback {
    final AuthFragment host;

    SessionCallback(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        if (response != null) {
            GetSessionRsp rsp = (GetSessionRsp)response;
            // With no braces, only the next statement is guarded by this check.
            if (StringUtils.isNotEmpty(rsp.sessionList))
                host.getHandler().obtainMessage(11, rsp.sessionList).sendToTarget();
        }
    }

    @Override
    public void onError(String code, String message) {
        host.getHandler().sendEmptyMessage(12);
    }
}

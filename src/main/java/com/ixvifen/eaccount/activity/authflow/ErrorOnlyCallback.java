/*
 * Ignores successful responses and reports a failure as an empty message 13 to the host's handler.
 * Codes -1000 through -1005 are dropped, and code must be non-null.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class ErrorOnlyCallback implements ResponseCallback {
    final AuthFragment host;

    ErrorOnlyCallback(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
    }

    @Override
    public void onError(String code, String message) {
        if (!code.equals("-1000") && !code.equals("-1001") && !code.equals("-1002") && !code.equals("-1003") && !code.equals("-1004") && !code.equals("-1005")) {
            this.host.getHandler().sendEmptyMessage(13);
        }
    }
}

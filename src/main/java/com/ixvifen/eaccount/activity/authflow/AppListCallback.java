/*
 * Relays the app-list request result to the host's handler. Success posts message 5 with the list
 * data. A null response also posts 5, with null, so the handler must accept a missing list. Any
 * error posts an empty message 6.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.GetAppListRsp;

class AppListCallback implements ResponseCallback {
    final AuthFragment host;

    AppListCallback(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        if (response != null) {
            GetAppListRsp rsp = (GetAppListRsp)response;
            host.getHandler().obtainMessage(5, rsp.data).sendToTarget();
        } else {
            host.getHandler().obtainMessage(5, null).sendToTarget();
        }
    }

    @Override
    public void onError(String code, String message) {
        host.getHandler().sendEmptyMessage(6);
    }
}

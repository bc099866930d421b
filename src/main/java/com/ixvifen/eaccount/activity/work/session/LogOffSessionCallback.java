/*
 * Turns the log-off reply into messages on SessionDetailActivity's handler. The handler gets
 * either empty message 3 for a true result, or message 4 with the text as obj. A non-null response
 * must be a LogOffSessionRsp or the cast throws.
 */
package com.ixvifen.eaccount.activity.work.session;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.LogOffSessionRsp;

class LogOffSessionCallback implements ResponseCallback {

    final SessionDetailActivity activity;

    LogOffSessionCallback(SessionDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(BaseResponse response, String message) {
        // A null response, unlike an error, posts nothing.
        if (response != null) {
            LogOffSessionRsp rsp = (LogOffSessionRsp) response;
            // A false result and a request error both end as message 4, carrying the server's
            // message text.
            if(rsp.result)
                activity.getHandler().sendEmptyMessage(3);
            else
                activity.getHandler().obtainMessage(4, message).sendToTarget();
        }
    }

    @Override
    public void onError(String code, String message) {
        // The error code is dropped; only message reaches the handler.
        activity.getHandler().obtainMessage(4, message).sendToTarget();
    }
}

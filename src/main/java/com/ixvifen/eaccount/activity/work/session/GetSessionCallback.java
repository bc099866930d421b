/*
 * Relays the get-session reply to SessionDetailActivity's handler. A non-null response is cast to
 * GetSessionRsp and posted as message 1, with the reply as obj. Any error posts empty message 2.
 */
package com.ixvifen.eaccount.activity.work.session;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.GetSessionRsp;

class GetSessionCallback implements ResponseCallback {

    final SessionDetailActivity activity;

    GetSessionCallback(SessionDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(BaseResponse response, String message) {
        // A null response posts no message at all, so the handler hears nothing.
        if (response != null) {
            GetSessionRsp rsp = (GetSessionRsp) response;
            activity.getHandler().obtainMessage(1, rsp).sendToTarget();
        }
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().sendEmptyMessage(2);
    }
}

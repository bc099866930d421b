/*
 * Records the server version in the activity's preferences from the version-query response. When
 * the query fails, it writes an empty string instead, so the key is overwritten on either outcome
 * and never keeps an earlier success's value.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;

class ServerVersionCallback implements ResponseCallback {
    final InAppAuthGestureActivity activity;

    ServerVersionCallback(InAppAuthGestureActivity inAppAuthGestureActivity) {
        this.activity = inAppAuthGestureActivity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The cast expects the request to have been made with GetServerVersionRsp as its response
        // type.
        GetServerVersionRsp rsp = (GetServerVersionRsp)response;
        this.activity.preferences.putString("KEY.SERVER.VERSION", rsp.serverVersion);
        this.activity.preferences.commit();
    }

    @Override
    public void onError(String code, String message) {
        this.activity.preferences.putString("KEY.SERVER.VERSION", "");
        this.activity.preferences.commit();
    }
}

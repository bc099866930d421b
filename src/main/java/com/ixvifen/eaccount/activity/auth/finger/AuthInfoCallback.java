/*
 * Relays the outcome of a user info request to InAppAuthFingerActivity's handler. Success goes as
 * message 3 carrying the GetCompanyUserInfoRsp, and failure goes as message 4 carrying the error
 * text, so the activity handles both on its handler's thread.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class AuthInfoCallback implements ResponseCallback {
    final InAppAuthFingerActivity activity;

    AuthInfoCallback(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String tag) {
        // The cast assumes that every successful reply routed here is a GetCompanyUserInfoRsp.
        GetCompanyUserInfoRsp rsp = (GetCompanyUserInfoRsp) response;
        activity.getHandler().obtainMessage(3, rsp).sendToTarget();
    }

    @Override
    public void onError(String errorCode, String message) {
        activity.getHandler().obtainMessage(4, message).sendToTarget();
    }
}

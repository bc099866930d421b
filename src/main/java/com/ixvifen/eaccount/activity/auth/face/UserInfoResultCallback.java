/*
 * Forwards the company-user-info reply to the in-app face activity's handler: message 6 with the
 * response on success, message 7 with the error text on failure.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class UserInfoResultCallback implements ResponseCallback {
    final InAppAuthFaceActivity host;

    UserInfoResultCallback(InAppAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String context) {
        // The cast fixes the type that message 6 receives, so a reply of any other type throws
        // here instead.
        this.host.getHandler().obtainMessage(6, (GetCompanyUserInfoRsp) response).sendToTarget();
    }

    @Override
    public void onError(String errCode, String errMsg) {
        this.host.getHandler().obtainMessage(7, errMsg).sendToTarget();
    }
}

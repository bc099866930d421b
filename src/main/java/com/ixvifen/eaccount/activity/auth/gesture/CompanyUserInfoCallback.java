/*
 * Relays the company-user-info result to InAppAuthGestureActivity's handler so it is processed
 * there: success posts message 3 carrying the GetCompanyUserInfoRsp, and failure posts message 4
 * carrying the error text.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class CompanyUserInfoCallback implements ResponseCallback {
    final InAppAuthGestureActivity activity;

    CompanyUserInfoCallback(InAppAuthGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The cast assumes the request was made with GetCompanyUserInfoRsp as its response type;
        // any other type throws ClassCastException.
        GetCompanyUserInfoRsp rsp = (GetCompanyUserInfoRsp) response;
        activity.getHandler().obtainMessage(3, rsp).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(4, message).sendToTarget();
    }
}

/*
 * Forwards the company-user-info lookup to the activity's handler: message 3 carries the cast
 * reply on success, and message 4 carries the error text.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class CompanyUserInfoCallback implements ResponseCallback {
    final LoginForFaceActivity activity;
    CompanyUserInfoCallback(LoginForFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String summary) {
        GetCompanyUserInfoRsp rsp =(GetCompanyUserInfoRsp) response;
        activity.mHandler.obtainMessage(3, rsp).sendToTarget();
    }
    @Override
    public void onError(String errCode, String errMsg) {
        // Only errMsg reaches the handler; errCode is dropped.
        activity.mHandler.obtainMessage(4, errMsg).sendToTarget();
    }
}

/*
 * Passes the outcome of a company user info request to AuthPasswordActivity's handler. Message 4
 * carries the GetCompanyUserInfoRsp on success, and message 5 carries the error text on failure.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.os.Message;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class CompanyInfoCallback implements ResponseCallback {
    final AuthPasswordActivity activity;

    CompanyInfoCallback(AuthPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // No result flag is checked here, unlike the login callback, so any delivered response is
        // treated as success.
        GetCompanyUserInfoRsp rsp = (GetCompanyUserInfoRsp) response;
        Message msg = activity.getHandler().obtainMessage(4, rsp);
        msg.sendToTarget();
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        Message msg = activity.getHandler().obtainMessage(5, errorMsg);
        msg.sendToTarget();
    }
}

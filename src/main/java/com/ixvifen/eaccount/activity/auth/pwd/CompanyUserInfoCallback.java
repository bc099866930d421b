/*
 * Forwards the company user info lookup to the login activity's handler. On success the whole
 * GetCompanyUserInfoRsp goes as what 4, and on failure the error text goes as what 5, so the
 * handler's thread processes the result.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class CompanyUserInfoCallback implements ResponseCallback
{
    CompanyUserInfoCallback(LoginForPassWordActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(BaseResponse response, String msg) {
        GetCompanyUserInfoRsp rsp = (GetCompanyUserInfoRsp) response;
        activity.getHandler().obtainMessage(4, rsp).sendToTarget();
    }
    @Override
    public void onError(String code, String msg) {
        activity.getHandler().obtainMessage(5, msg).sendToTarget();
    }

    final LoginForPassWordActivity activity;
}

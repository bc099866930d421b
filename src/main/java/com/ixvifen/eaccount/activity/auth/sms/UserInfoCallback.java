/*
 * Forwards a GetCompanyUserInfoRsp result to LoginAuthCodeActivity's handler as code 3 with the
 * response, or as code 4 with the error text. These differ from the 5 and 6 that
 * CompanyUserInfoCallback uses for AuthCodeActivity.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class UserInfoCallback implements ResponseCallback {
    final LoginAuthCodeActivity activity;

    UserInfoCallback(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        GetCompanyUserInfoRsp rsp = (GetCompanyUserInfoRsp) response;
        activity.getHandler().obtainMessage(3, rsp).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(4, message).sendToTarget();
    }


}

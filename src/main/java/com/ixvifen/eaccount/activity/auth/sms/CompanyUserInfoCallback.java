/*
 * Forwards a GetCompanyUserInfoRsp result to AuthCodeActivity's handler as code 5 with the
 * response object, or as code 6 with the error text.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;

class CompanyUserInfoCallback implements ResponseCallback {
    final AuthCodeActivity activity;

    CompanyUserInfoCallback(AuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The response is passed on without a null check, so the handler receiving code 5 has to
        // cope with a null object.
        GetCompanyUserInfoRsp rsp = (GetCompanyUserInfoRsp) response;
        activity.getHandler().obtainMessage(5, rsp).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(6, message)
                .sendToTarget();
    }


}

/*
 * Receives the auth-info lookup result and passes it to the login activity's handler, so the UI
 * side handles both outcomes. Message what 6 carries the verify info and what 7 carries an error
 * text.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetAuthInfoRsp;

class AuthInfoCallback implements ResponseCallback
{

    AuthInfoCallback(LoginForPassWordActivity loginForPassWordActivity)
    {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onResponse(BaseResponse response, String msg) {
        if(response != null) {
            GetAuthInfoRsp rsp = (GetAuthInfoRsp) response;
            activity.getHandler().obtainMessage(6, rsp.verifyInfo).sendToTarget();
        } else {
            // A null response is reported the same way as an error, with a fixed text that begins
            // with code -10001.
            activity.getHandler().obtainMessage(7, "-10001,帐号不存在或未实名认证").sendToTarget();
        }
    }

    @Override
    public void onError(String code, String msg) {
        activity.getHandler().obtainMessage(7, msg).sendToTarget();
    }

    final LoginForPassWordActivity activity;
}

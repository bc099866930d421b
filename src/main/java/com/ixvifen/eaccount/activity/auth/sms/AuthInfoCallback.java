/*
 * Turns a GetAuthInfoRsp result into handler messages for LoginMobileActivity: code 3 with the
 * response's verifyInfo on success, and code 4 with error text otherwise.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetAuthInfoRsp;

class AuthInfoCallback implements ResponseCallback {
    final LoginMobileActivity activity;

    AuthInfoCallback(LoginMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // A null response counts as a failure and goes out under code 4 with a fixed code-and-text
        // string in place of a server message.
        if (response != null) {
            GetAuthInfoRsp rsp = (GetAuthInfoRsp) response;
            activity.getHandler().obtainMessage(3, rsp.verifyInfo).sendToTarget();
        } else {
            activity.getHandler().obtainMessage(4, "-10001,帐号不存在或未实名认证").sendToTarget();
        }
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(4, message)
                .sendToTarget();
    }


}

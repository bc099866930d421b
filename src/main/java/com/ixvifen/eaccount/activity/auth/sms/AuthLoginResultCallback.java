/*
 * Reports an AuthLoginRsp result to LoginAuthCodeActivity's handler with one of three codes: 8
 * when the server message equals a fixed device-binding text, otherwise 1 or 2 by
 * isLastauthResult.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class AuthLoginResultCallback implements ResponseCallback {
    final LoginAuthCodeActivity activity;

    AuthLoginResultCallback(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        AuthLoginRsp rsp = (AuthLoginRsp) response;
        // The exact-text check runs first, so that message goes to code 8 even when
        // isLastauthResult is true; any other wording, even extra spaces, skips it.
        if ("非常用设备登录，请根据提示进行增强认证完成绑定设备".equals(message)) {
            activity.getHandler().obtainMessage(8, rsp).sendToTarget();
        } else {
            if (rsp.isLastauthResult()) {
                activity.getHandler().obtainMessage(1, rsp).sendToTarget();
            } else {
                activity.getHandler().obtainMessage(2, message).sendToTarget();
            }
        }
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(2, message)
                .sendToTarget();
    }


}

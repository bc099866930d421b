/*
 * Turns the server's reply to the in-app fingerprint login into handler messages for
 * InAppAuthFingerActivity, so all follow-up work runs in its processMessage. A reply whose error
 * text equals the unfamiliar-device notice becomes message 5 (SMS binding). A true last-auth
 * result becomes message 1. Anything else, transport errors included, becomes message 2 with the
 * error text.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class AuthLoginCallback implements ResponseCallback {
    final InAppAuthFingerActivity activity;

    AuthLoginCallback(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String errorMessage) {
        AuthLoginRsp result = (AuthLoginRsp) response;
        // The comparison is on the exact server wording; any other wording falls through to
        // message 1 or 2.
        if ("非常用设备登录，请根据提示进行增强认证完成绑定设备".equals(errorMessage)) {

            activity.getHandler().obtainMessage(5, result).sendToTarget();

        } else if (result.isLastauthResult()) {

            // 认证结果为true，继续处理认证结果
            activity.getHandler().obtainMessage(1, result).sendToTarget();
        } else {
            //  认证结果为false时直接失败回调
            activity.getHandler().obtainMessage(2, errorMessage).sendToTarget();
        }
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.getHandler().obtainMessage(2, errorMessage).sendToTarget();
    }
}

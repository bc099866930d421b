/*
 * Routes a login reply for the in-app face activity to its handler. The new-device prompt text
 * gives message 8, and a true last-auth result gives message 4. Any other reply, and any error,
 * gives message 5 with its text.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class LoginResultCallback implements ResponseCallback {
    final InAppAuthFaceActivity host;

    LoginResultCallback(InAppAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String context) {
        AuthLoginRsp loginRsp = (AuthLoginRsp) response;
        // This is an exact string match on context; any other text falls through to the last-auth
        // check.
        if ("非常用设备登录，请根据提示进行增强认证完成绑定设备".equals(context)) {
            this.host.getHandler().obtainMessage(8, loginRsp).sendToTarget();
        } else if (loginRsp.isLastauthResult()) {
            this.host.getHandler().obtainMessage(4, loginRsp).sendToTarget();
        } else {
            this.host.getHandler().obtainMessage(5, context).sendToTarget();
        }
    }

    @Override
    public void onError(String errCode, String errMsg) {
        this.host.getHandler().obtainMessage(5, errMsg).sendToTarget();
    }
}

/*
 * Turns the login reply into a single handler message. A fixed server text asking for device
 * binding gives 9 with the reply. A true isLastauthResult gives 1 with the reply. Anything else,
 * or an error, gives 2 with the text.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.util.Log;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class PasswordLoginCallback implements ResponseCallback
{

    PasswordLoginCallback(LoginForPassWordActivity loginForPassWordActivity)
    {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onResponse(BaseResponse response, String msg) {
        Log.i("testuser","msg:"+msg);
        // The cast expects the login reply type; any other BaseResponse would throw
        // ClassCastException.
        AuthLoginRsp rsp = (AuthLoginRsp) response;
        // The text test runs first, so that reply goes to 9 even when isLastauthResult is true.
        if("非常用设备登录，请根据提示进行增强认证完成绑定设备".equals(msg))
            activity.getHandler().obtainMessage(9, rsp).sendToTarget();
        else
        if(rsp.isLastauthResult())
            activity.getHandler().obtainMessage(1, rsp).sendToTarget();
        else
            activity.getHandler().obtainMessage(2, msg).sendToTarget();
    }

    @Override
    public void onError(String code, String msg) {
        activity.getHandler().obtainMessage(2, msg).sendToTarget();
    }

    final LoginForPassWordActivity activity;
}

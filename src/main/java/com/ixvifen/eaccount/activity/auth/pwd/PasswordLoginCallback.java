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
    public void onResponse(BaseResponse baseresponse, String msg) {
        Log.i("testuser","msg:"+msg);
        AuthLoginRsp authloginrsp = (AuthLoginRsp)baseresponse;
        if("非常用设备登录，请根据提示进行增强认证完成绑定设备".equals(msg))
            activity.getHandler().obtainMessage(9, authloginrsp).sendToTarget();
        else
        if(authloginrsp.isLastauthResult())
            activity.getHandler().obtainMessage(1, authloginrsp).sendToTarget();
        else
            activity.getHandler().obtainMessage(2, msg).sendToTarget();
    }

    @Override
    public void onError(String s, String msg) {
        activity.getHandler().obtainMessage(2, msg).sendToTarget();
    }

    final LoginForPassWordActivity activity;
}

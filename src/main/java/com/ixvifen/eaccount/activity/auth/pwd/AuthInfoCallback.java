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
    public void onResponse(BaseResponse baseresponse, String msg) {
        if(baseresponse != null) {
            GetAuthInfoRsp getauthinforsp = (GetAuthInfoRsp)baseresponse;
            activity.getHandler().obtainMessage(6, getauthinforsp.verifyInfo).sendToTarget();
        } else {
            activity.getHandler().obtainMessage(7, "-10001,帐号不存在或未实名认证").sendToTarget();
        }
    }

    @Override
    public void onError(String s, String msg) {
        activity.getHandler().obtainMessage(7, msg).sendToTarget();
    }

    final LoginForPassWordActivity activity;
}

package com.ixvifen.eaccount.activity.auth.pwd;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;
import com.ixvifen.eaccount.utils.PreferenceStore;

class ServerVersionCallback implements ResponseCallback
{

    ServerVersionCallback(LoginForPassWordActivity loginForPassWordActivity)
    {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onResponse(BaseResponse baseresponse, String s)
    {
        GetServerVersionRsp getserverversionrsp = (GetServerVersionRsp)baseresponse;
        PreferenceStore preferencestore = activity.prefs;
        preferencestore.putString("KEY.SERVER.VERSION", getserverversionrsp.serverVersion);
        preferencestore.commit();
    }

    @Override
    public void onError(String s, String s1)
    {
        PreferenceStore preferencestore = activity.prefs;
        preferencestore.putString("KEY.SERVER.VERSION", "");
        preferencestore.commit();
    }

    final LoginForPassWordActivity activity;
}

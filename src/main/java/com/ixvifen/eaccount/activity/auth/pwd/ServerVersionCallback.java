/*
 * Records the server version from the reply into the login activity's prefs under
 * KEY.SERVER.VERSION, and pairs each put with a commit.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;

class ServerVersionCallback implements ResponseCallback
{

    ServerVersionCallback(LoginForPassWordActivity loginForPassWordActivity)
    {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onResponse(BaseResponse response, String message)
    {
        GetServerVersionRsp rsp = (GetServerVersionRsp) response;
        activity.prefs.putString("KEY.SERVER.VERSION", rsp.serverVersion);
        activity.prefs.commit();
    }

    @Override
    public void onError(String code, String message)
    {
        // On failure the key is set to an empty string rather than left alone, so a version stored
        // by an earlier success is replaced.
        activity.prefs.putString("KEY.SERVER.VERSION", "");
        activity.prefs.commit();
    }

    final LoginForPassWordActivity activity;
}

/*
 * Stores the server version from a GetServerVersionRsp in the activity's prefs under
 * KEY.SERVER.VERSION and commits at once. On error the key is overwritten with an empty string, so
 * a version saved by an earlier call does not remain after a failed request.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;

class ServerVersionCallback implements ResponseCallback {
    final InAppAuthFaceActivity activity;

    ServerVersionCallback(InAppAuthFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String rawRsp) {
        GetServerVersionRsp resp = (GetServerVersionRsp) response;
        activity.prefs.putString("KEY.SERVER.VERSION", resp.serverVersion);
        activity.prefs.commit();
    }

    @Override
    public void onError(String errCode, String errMsg) {
        activity.prefs.putString("KEY.SERVER.VERSION", "");
        activity.prefs.commit();
    }
}

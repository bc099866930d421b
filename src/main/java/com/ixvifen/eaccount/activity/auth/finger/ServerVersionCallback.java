/*
 * Saves the server version, fetched alongside the company user info, in the activity's preference
 * store under KEY.SERVER.VERSION. It reads activity.sharedPrefs, which the activity creates during
 * onCreate, so the request must not be sent before then.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetServerVersionRsp;
import com.ixvifen.eaccount.utils.PreferenceStore;

class ServerVersionCallback implements ResponseCallback {
    final InAppAuthFingerActivity activity;

    ServerVersionCallback(InAppAuthFingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        GetServerVersionRsp result = (GetServerVersionRsp) response;

        PreferenceStore sharedPrefs = activity.sharedPrefs;
        sharedPrefs.putString("KEY.SERVER.VERSION", result.serverVersion);
        sharedPrefs.commit();
    }

    @Override
    public void onError(String errCode, String message) {
        PreferenceStore sharedPrefs = activity.sharedPrefs;
        // On failure an empty string is written, so no earlier version survives a failed fetch.
        sharedPrefs.putString("KEY.SERVER.VERSION", "");
        sharedPrefs.commit();
    }
}

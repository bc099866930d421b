/*
 * Handles the version-check reply requested by AppUpdateUtils.checkVersionOnServer. It stores the
 * reply in VersionInfo so downloadApk can find the link, then compares the server's minimum
 * version code with the installed one. It posts FORCE_TO_UPDATE_APP or FORCE_TO_UPDATE_COMPLETED
 * to the caller's Handler, and a request error counts as completed.
 */
package com.ixvifen.eaccount.utils;

import android.os.Handler;
import android.os.Message;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.version.CheckClientVersionRsp;

final class VersionCheckCallback implements ResponseCallback {

    final Handler handler;
    VersionCheckCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(BaseResponse resp, String warningCode) {

        CheckClientVersionRsp rsp = (CheckClientVersionRsp)resp;

        if (rsp != null) {
            VersionInfo.getInstance().updateFrom(rsp);
        }

        // minimumVersion is an integer version code sent as a string: server 12 against installed
        // 11 forces an update, while 11 against 11 completes. A non-numeric value throws
        // NumberFormatException here.
        int minimumVersion = Integer.parseInt(rsp.minimumVersion);
        int curVersion = AppChannelHelper.getVersionCode(EAccoutApplication.getInstance());

        if (minimumVersion > curVersion) {
            Message.obtain(handler, AppUpdateUtils.FORCE_TO_UPDATE_APP).sendToTarget();
        } else {
            Message.obtain(handler, AppUpdateUtils.FORCE_TO_UPDATE_COMPLETED).sendToTarget();
        }

    }

    @Override
    public void onError(String code, String warningCode) {
        // A failed request does not block the app: the caller gets the same completed code as an
        // up-to-date client.
        Message.obtain(handler, AppUpdateUtils.FORCE_TO_UPDATE_COMPLETED).sendToTarget();
    }
}

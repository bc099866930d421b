/*
 * Result listener for waking another app from AuthFragment. onConnected only logs.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.util.Log;

import com.ixvifen.eaccount.d.ConnectionListener;
import com.ixvifen.eaccount.result.ApiResult;
import com.ixvifen.eaccount.utils.ToastUtils;

class WakeUpCallback implements ConnectionListener {

    final AuthFragment host;

    WakeUpCallback(AuthFragment authFragment) {
        this.host = authFragment;
    }

    @Override
    public void onConnected(ApiResult apiResult) {
        Log.d("tester"," success");

    }

    @Override
    public void onDisconnected(ApiResult apiResult) {
        Log.d("tester","wakeUpOtherApp bcResult:" + apiResult.toString());
        // -5014 with a download type set opens the app-not-found dialog; -5014 with no download
        // type, or any other code, shows the result message as a toast.
        if (-5014 == apiResult.getCode()) {
            if (host.selectedApp.getDownloadType() == null) {
                ToastUtils.showToast(apiResult.message);
            } else {
                host.showAppNotFoundDialog();
            }
        } else {
            ToastUtils.showToast(apiResult.message);
        }

    }
}

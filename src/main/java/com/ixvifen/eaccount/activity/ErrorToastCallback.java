/*
 * Connection listener that does nothing on success and, on failure, toasts the message carried by
 * the ApiResult.
 */
package com.ixvifen.eaccount.activity;

import com.ixvifen.eaccount.d.ConnectionListener;
import com.ixvifen.eaccount.result.ApiResult;
import com.ixvifen.eaccount.utils.ToastUtils;

class ErrorToastCallback implements ConnectionListener {

    final SplashActivity activity;

    ErrorToastCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(ApiResult apiResult) {

    }

    @Override
    public void onDisconnected(ApiResult apiResult) {
        // Only the message is shown, not the code, unlike SplashLoginCallback.
        ToastUtils.showToast(apiResult.message);
    }

}

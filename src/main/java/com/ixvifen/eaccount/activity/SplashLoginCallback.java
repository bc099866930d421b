/*
 * Handles the splash login result. Success stores the returned data as the activity's appId and
 * marks the login state on the activity, the application and BaseActivity. Failure logs the code
 * and message and toasts them for most codes.
 */
package com.ixvifen.eaccount.activity;

import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.d.ConnectionListener;
import com.ixvifen.eaccount.result.ApiResult;
import com.ixvifen.eaccount.utils.ToastUtils;

class SplashLoginCallback implements ConnectionListener {

    final SplashActivity activity;

    SplashLoginCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(ApiResult apiResult) {
        activity.appId = apiResult.data;
        // showLoginFlow is only set here; nothing in this callback resets it on failure.
        activity.showLoginFlow = true;
        EAccoutApplication.getInstance().isLogin = true;
        BaseActivity.isActive = true;
    }

    @Override
    public void onDisconnected(ApiResult apiResult) {
        com.orhanobut.logger.Logger.d(apiResult.code + ":" + apiResult.message);
        // -5009 and -5010 are not shown to the user
        if (apiResult.code != -5009 && apiResult.code != -5010) {
            ToastUtils.showToast(apiResult.code + ":" + apiResult.message);
        }

    }

}

/*
 * Forwards the child-info request result to SplashActivity's delayHandler: a response becomes
 * message 3 carrying rsp.data, and any error becomes the empty message 4, which SplashHandler
 * turns into a no-account toast.
 */
package com.ixvifen.eaccount.activity;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetAppChildInfoRsp;

class AppChildInfoCallback implements ResponseCallback {

    final SplashActivity activity;

    AppChildInfoCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse base, String info) {
        GetAppChildInfoRsp rsp = (GetAppChildInfoRsp) base;
        activity.delayHandler.obtainMessage(3, rsp.data).sendToTarget();
    }

    @Override
    public void onError(String code, String info) {
        activity.delayHandler.sendEmptyMessage(4);
    }

}

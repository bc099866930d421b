/*
 * Signals LoginMobileActivity's handler with empty message 1 on success, ignoring the response
 * body, and with code 2 plus the error text on failure.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class SimpleResultCallback implements ResponseCallback {
    final LoginMobileActivity activity;

    SimpleResultCallback(LoginMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        activity.getHandler().sendEmptyMessage(1);
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(2, message).sendToTarget();
    }


}

/*
 * Relays the outcome of a request made for LoginAuthCodeActivity to that activity's handler: empty
 * message 6 on success, or message 7 carrying the error text on failure.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class AckErrorCallback implements ResponseCallback {
    final LoginAuthCodeActivity activity;

    AckErrorCallback(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        activity.getHandler().sendEmptyMessage(6);
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(7, message).sendToTarget();
    }


}

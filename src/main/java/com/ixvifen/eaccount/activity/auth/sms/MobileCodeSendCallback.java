/*
 * Reports the mobile code request to the activity's handler. Success sends an empty message 3, and
 * failure sends message 4 carrying the error text. The reply body is not passed on.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class MobileCodeSendCallback implements ResponseCallback {
    final AuthCodeActivity activity;

    MobileCodeSendCallback(AuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        activity.getHandler().sendEmptyMessage(3);
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(4, message).sendToTarget();
    }


}

/*
 * Passes any response object, unchecked and uncast, to AuthCodeActivity's handler as code 9, and
 * errors as code 10 with the text, leaving all interpretation to the handler.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class ResponseForwardCallback implements ResponseCallback {
    final AuthCodeActivity activity;

    ResponseForwardCallback(AuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        activity.getHandler().obtainMessage(9, response).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(10, message).sendToTarget();
    }


}

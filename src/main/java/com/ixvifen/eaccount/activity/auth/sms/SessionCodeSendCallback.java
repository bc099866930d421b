/*
 * Reports the session code request to the same activity's handler. Success sends an empty message
 * 7 and failure sends 8 with the error text. These codes differ from the mobile request's 3 and 4,
 * so the handler can tell the two requests apart.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class SessionCodeSendCallback implements ResponseCallback {
    final AuthCodeActivity activity;

    SessionCodeSendCallback(AuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        activity.getHandler().sendEmptyMessage(7);
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(8, message)
                .sendToTarget();
    }


}

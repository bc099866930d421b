/*
 * Passes the login-type request's outcome to the activity's handler, so it is processed through
 * the handler's message queue. On success it casts the response to GetLoginTypeRsp and sends
 * message 3 carrying only its authList. On error it sends message 4 carrying the message text.
 * Neither returnCode nor errorCode is passed on.
 */
package com.ixvifen.eaccount.activity;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetLoginTypeRsp;

class LoginTypeCallback implements ResponseCallback {
    final InvitationCodeActivity activity;

    LoginTypeCallback(InvitationCodeActivity activity) {
        this.activity = activity;
    }


    @Override

    public void onResponse(BaseResponse response, String returnCode) {
        GetLoginTypeRsp loginTypeRsp = (GetLoginTypeRsp) response;
        activity.getHandler().obtainMessage(3,
                loginTypeRsp.authList )
                .sendToTarget();
    }


    @Override

    public void onError(String errorCode, String message) {
        activity.getHandler().obtainMessage(4,
                message).sendToTarget();

    }
}

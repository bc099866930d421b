/*
 * Passes the invitation-code request's outcome to the activity's handler, so the result is
 * processed through the handler's message queue. On success it casts the response to
 * InvitationCodeRsp and sends message 1 carrying it. On error it sends message 2 carrying the
 * message text. Neither returnCode nor errorCode is used.
 */
package com.ixvifen.eaccount.activity;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.InvitationCodeRsp;

class InvitationCodeCallback implements ResponseCallback {
    final InvitationCodeActivity activity;

    InvitationCodeCallback(InvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String returnCode) {
        InvitationCodeRsp invitationCodeRsp = (InvitationCodeRsp) response;
        activity.getHandler().obtainMessage(1,
                invitationCodeRsp).sendToTarget();
    }


    @Override

    public void onError(String errorCode, String message) {
        activity.getHandler().obtainMessage(2,
                message).sendToTarget();

    }
}

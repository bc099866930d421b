/*
 * Forwards the invitation-code outcome to the host's handler. Success posts message 1 carrying the
 * whole InvitationCodeRsp, and failure posts message 2 with the error text.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.InvitationCodeRsp;

class InvitationCodeCallback implements ResponseCallback {
    final AuthFragment host;

    InvitationCodeCallback(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The cast assumes the response is an InvitationCodeRsp.
        InvitationCodeRsp rsp = (InvitationCodeRsp)response;
        host.getHandler().obtainMessage(1, rsp).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        host.getHandler().obtainMessage(2, message).sendToTarget();
    }
}

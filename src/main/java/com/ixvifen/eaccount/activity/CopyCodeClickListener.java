/*
 * Click handler that saves the response's invitation code under key.comapny.code and commits it.
 * It then sends handler message 1 with the response, the same message InvitationCodeCallback sends
 * on success.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

import com.ixvifen.eaccount.proto.user.InvitationCodeRsp;

class CopyCodeClickListener implements View.OnClickListener {
    final InvitationCodeActivity activity;
    final InvitationCodeRsp rsp;

    CopyCodeClickListener(InvitationCodeActivity activity, InvitationCodeRsp rsp) {

        this.activity = activity;

        this.rsp = rsp;
    }

    @Override
    public void onClick(View view) {
        activity.prefs.putString("key.comapny.code", rsp.invitationCode);
        activity.prefs.commit();
        activity.getHandler().obtainMessage(1, rsp).sendToTarget();
    }
}

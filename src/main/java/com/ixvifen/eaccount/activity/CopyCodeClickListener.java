package com.ixvifen.eaccount.activity;

import android.view.View;

import com.ixvifen.eaccount.proto.user.InvitationCodeRsp;
import com.ixvifen.eaccount.utils.PreferenceStore;

class CopyCodeClickListener implements View.OnClickListener {
    final InvitationCodeActivity activity;
    final InvitationCodeRsp rsp;

    CopyCodeClickListener(InvitationCodeActivity invitationcodeactivity, InvitationCodeRsp invitationcodersp) {

        activity = invitationcodeactivity;

        rsp = invitationcodersp;
    }

    @Override
    public void onClick(View view) {
       PreferenceStore preferencestore = activity.prefs;
        preferencestore.putString("key.comapny.code", rsp.invitationCode);
        preferencestore.commit();
        activity.getHandler().obtainMessage(1, rsp).sendToTarget();
    }
}

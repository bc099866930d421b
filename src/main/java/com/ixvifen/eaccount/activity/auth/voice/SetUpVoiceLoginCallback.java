/*
 * Turns the login reply into messages for SetUpVoiceActivity's handler, so the activity reacts on
 * the handler's thread.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;

class SetUpVoiceLoginCallback implements ResponseCallback {

    final SetUpVoiceActivity activity;

    SetUpVoiceLoginCallback(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse resp, String msg) {
        // The cast assumes the request returns an AuthLoginRsp; any other type throws
        // ClassCastException.
        AuthLoginRsp authLoginRsp = (AuthLoginRsp) resp;
        // The message text is checked first, so the unusual-device notice sends what 3 even when
        // lastauthResult is true; otherwise true sends 4, else 5 with msg.
        if ("非常用设备登录，请根据提示进行增强认证完成绑定设备".equals(msg)) {
            activity.getHandler().obtainMessage(3, authLoginRsp).sendToTarget();
        } else if (authLoginRsp.isLastauthResult()) {
            activity.getHandler().obtainMessage(4, authLoginRsp).sendToTarget();
        } else {
            activity.getHandler().obtainMessage(5, msg).sendToTarget();
        }
    }

    @Override
    public void onError(String code, String msg) {
        // Errors reuse what 5 with only msg, so the handler cannot tell them from a rejected
        // login; code is dropped.
        activity.getHandler().obtainMessage(5, msg).sendToTarget();
    }
}

/*
 * Voice callback that carries a password along with it. A successful session is passed, with that
 * password, to openSetUpVoiceWithSession. onError and onFailure only log the message and show
 * nothing to the user.
 */
package com.ixvifen.eaccount.activity.auth;

import android.content.Context;

import com.ixvifen.eaccount.activity.auth.voice.VoiceAuthHelper;

import com.orhanobut.logger.Logger;

final class RegisterPasswordCallback implements VoiceAuthHelper.VoiceCallback {

    final Context context;

    final String password;

    RegisterPasswordCallback(Context context, String password) {
        this.context = context;
        this.password = password;
    }

    @Override
    public void onError(int code, String msg) {
       Logger.d("getRegisterPw onFail:" + msg);
    }

    @Override
    public void onSuccess(String session) {
        VoiceAuthHelper.openSetUpVoiceWithSession(context, session, password);
    }

    @Override
    public void onFailure(String errorMessage) {
        Logger.d("getRegisterPw onNetwork:" + errorMessage);
    }
}

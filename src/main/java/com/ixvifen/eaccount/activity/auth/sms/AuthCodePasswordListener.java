/*
 * Sends the finished code from the PasswordView to one of two login requests on AuthCodeActivity,
 * chosen by whether that activity's intentMobile is empty; partial input and deletions are
 * ignored.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.text.TextUtils;

import com.ixvifen.eaccount.ui.widget.PasswordView;

class AuthCodePasswordListener implements PasswordView.PasswordInputCallback {
    final AuthCodeActivity activity;

    AuthCodePasswordListener(AuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordChanged(String password) {

    }


    @Override
    public void onPasswordComplete(String password) {
        if(TextUtils.isEmpty(activity.intentMobile)){
            activity.loginWithSmsCode(password);
        }else{
            activity.loginByVerifyForJwtInfo(password);
        }
    }

    @Override
    public void onPasswordInput(String inputString, boolean isDelete) {

    }
}

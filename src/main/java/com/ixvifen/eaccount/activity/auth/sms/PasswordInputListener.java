package com.ixvifen.eaccount.activity.auth.sms;

class PasswordInputListener implements com.ixvifen.eaccount.ui.widget.PasswordView.PasswordInputCallback {
    final LoginAuthCodeActivity activity;

    PasswordInputListener(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordChange(String s) {
    }

    @Override
    public void onPasswordInput(String s, boolean flag) {
    }

    @Override
    public void onPasswordComplete(String s) {
        activity.smsCode = s;
        activity.requestSysInfo();
    }


}

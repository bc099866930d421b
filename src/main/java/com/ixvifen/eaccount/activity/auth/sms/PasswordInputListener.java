/*
 * Links the PasswordView to LoginAuthCodeActivity's login flow. Only a completed entry has an
 * effect: it is stored as smsCode, then requestSysInfo starts, and SysInfoCallback later passes
 * smsCode to loginWithSmsCode.
 */
package com.ixvifen.eaccount.activity.auth.sms;

class PasswordInputListener implements com.ixvifen.eaccount.ui.widget.PasswordView.PasswordInputCallback {
    final LoginAuthCodeActivity activity;

    PasswordInputListener(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordChange(String password) {
    }

    @Override
    public void onPasswordInput(String input, boolean isDelete) {
    }

    @Override
    public void onPasswordComplete(String password) {
        activity.smsCode = password;
        activity.requestSysInfo();
    }


}

/*
 * Counterpart of the account watcher for AuthPasswordActivity's password field. After each edit it
 * sets passwordEntered and, when the account flag is also set, enables and restyles the login
 * button. The clear-password icon is shown only while the field has text.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixvifen.eaccount.R;

class PasswordTextWatcher implements TextWatcher {
    final AuthPasswordActivity activity;

    PasswordTextWatcher(AuthPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            activity.passwordEntered = true;
            // passwordEntered was just set to true, so in practice this test waits on
            // accountEntered from the account watcher.
            if (activity.accountEntered && activity.passwordEntered) {
                activity.loginButton.setBackground(activity.getResources().getDrawable(R.drawable.select_auth_password_activity_login));
                activity.loginButton.setTextColor(activity.getResources().getColor(R.color.white));
                activity.loginButton.setEnabled(true);
            }
            // The clear icon appears on any non-empty password, even while the button stays
            // disabled for lack of an account.
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            // Emptying the password hides the clear icon and disables the button, even when an
            // account is entered.
            activity.clearPasswordButton.setVisibility(View.GONE);
            activity.passwordEntered = false;
            activity.loginButton.setBackground(activity.getResources().getDrawable(R.drawable.button_auth_password_activity_login));
            activity.loginButton.setTextColor(activity.getResources().getColor(R.color.auth_input_text_light_gray));
            activity.loginButton.setEnabled(false);
        }
    }
}

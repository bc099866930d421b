/*
 * Keeps AuthPasswordActivity's login button in step with the account field. After each edit it
 * records whether the account text is non-empty. Using that flag and the password flag, it either
 * enables and restyles the button or disables and greys it.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixvifen.eaccount.R;

class AccountTextWatcher implements TextWatcher {
    final AuthPasswordActivity activity;

    AccountTextWatcher(AuthPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            activity.accountEntered = true;
            // The button turns on only if passwordEntered is already set. Typing the account first
            // leaves the button disabled until the password watcher sets its flag.
            if (activity.accountEntered && activity.passwordEntered) {
                activity.loginButton.setBackground(activity.getResources().getDrawable(R.drawable.select_auth_password_activity_login));
                activity.loginButton.setTextColor(activity.getResources().getColor(R.color.white));
                activity.loginButton.setEnabled(true);
            }
        } else {
            // An empty account disables the button at once, whatever the password state.
            activity.accountEntered = false;
            activity.loginButton.setBackground(activity.getResources().getDrawable(R.drawable.button_auth_password_activity_login));
            activity.loginButton.setTextColor(activity.getResources().getColor(R.color.auth_input_text_light_gray));
            activity.loginButton.setEnabled(false);
        }
    }
}

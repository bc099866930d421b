/*
 * Mirrors the account watcher for the password field. It sets passwordEntered and shows or hides
 * the clear-password button. It switches the shared login button between the same two drawable and
 * colour pairs that the account watcher uses.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.text.Editable;
import android.view.View;

class LoginPasswordTextWatcher implements android.text.TextWatcher
{

    LoginPasswordTextWatcher(LoginForPassWordActivity loginForPassWordActivity)
    {
        activity = loginForPassWordActivity;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        if(editable.toString().length() > 0)
        {
            activity.passwordEntered = true;
            // Login turns on only if the account watcher has already set accountEntered. A
            // password typed while the account is empty leaves the button disabled.
            if(activity.accountEntered && activity.passwordEntered)
            {
                activity.loginButton.setBackground(activity.getResources().getDrawable(0x7f070087));
                activity.loginButton.setTextColor(activity.getResources().getColor(0x7f050120));
                activity.loginButton.setEnabled(true);
            }
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        } else
        {
            activity.clearPasswordButton.setVisibility(View.GONE);
            // Clearing the password disables login whether or not the account is filled.
            activity.passwordEntered = false;
            activity.loginButton.setBackground(activity.getResources().getDrawable(0x7f07008a));
            activity.loginButton.setTextColor(activity.getResources().getColor(0x7f050050));
            activity.loginButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    final LoginForPassWordActivity activity;
}

package com.ixvifen.eaccount.activity.auth.pwd;

import android.text.Editable;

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
            activity.mobileFlowStarted = true;
            if(activity.faceFlowStarted && activity.mobileFlowStarted)
            {
                activity.loginButton.setBackground(activity.getResources().getDrawable(0x7f070087));
                activity.loginButton.setTextColor(activity.getResources().getColor(0x7f050120));
                activity.loginButton.setEnabled(true);
            }
            activity.clearPasswordButton.setVisibility(0);
        } else
        {
            activity.clearPasswordButton.setVisibility(8);
            activity.mobileFlowStarted = false;
            activity.loginButton.setBackground(activity.getResources().getDrawable(0x7f07008a));
            activity.loginButton.setTextColor(activity.getResources().getColor(0x7f050050));
            activity.loginButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final LoginForPassWordActivity activity;
}

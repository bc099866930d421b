/*
 * A click listener that shows a toast on the login activity with a fixed text saying authorization
 * was cancelled.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.view.View;

class ToastClickListener implements android.view.View.OnClickListener
{

    ToastClickListener(LoginForPassWordActivity loginForPassWordActivity)
    {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.showToast("已取消授权");
    }

    final LoginForPassWordActivity activity;
}

/*
 * Click listener that shows a cancelled-authorisation toast and returns the user to
 * SplashActivity's main screen through openMainScreen.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

import com.ixvifen.eaccount.utils.ToastUtils;

class CancelAuthListener implements View.OnClickListener {

    final SplashActivity activity;

    CancelAuthListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showToast("已取消授权");
        activity.openMainScreen();
    }

}

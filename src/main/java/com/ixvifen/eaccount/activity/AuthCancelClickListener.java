/*
 * Shows a toast through MainActivity saying that authorization was cancelled whenever the attached
 * view is clicked.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

class AuthCancelClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    AuthCancelClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.mainActivity.showToast("已取消授权");
    }
}

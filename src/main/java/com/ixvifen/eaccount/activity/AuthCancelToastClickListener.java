/*
 * On click, shows the same authorization-cancelled toast through the owning MainActivity; it keeps
 * no state beyond that activity reference.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

class AuthCancelToastClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    AuthCancelToastClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.mainActivity.showToast("已取消授权");
    }
}

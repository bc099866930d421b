/*
 * On click, shows a toast through the login activity telling the user that authorization was
 * cancelled.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.view.View;

class LoginFacePermissionDeniedListener implements View.OnClickListener {
    final LoginForFaceActivity activity;
    LoginFacePermissionDeniedListener(LoginForFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showToast("已取消授权");
    }
}

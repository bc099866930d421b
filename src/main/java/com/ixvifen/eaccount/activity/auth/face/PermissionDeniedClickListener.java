/*
 * Click handler on the in-app face screen that only shows a toast saying authorization was
 * cancelled.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.view.View;

class PermissionDeniedClickListener implements View.OnClickListener {
    final InAppAuthFaceActivity host;

    PermissionDeniedClickListener(InAppAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.showToast("已取消授权");
    }
}

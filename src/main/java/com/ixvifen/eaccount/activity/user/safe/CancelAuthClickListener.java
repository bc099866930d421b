/*
 * Button listener for declining the camera rationale; it only shows a toast, because the switch
 * was already reset before the dialog opened.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.view.View;

class CancelAuthClickListener implements View.OnClickListener {
    final AuthManagerFragment fragment;

    CancelAuthClickListener(AuthManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showToast("已取消授权");
    }
}

/*
 * Cancel button for a permission prompt in AuthFragment; it only shows a toast.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

class RevokeAuthClickListener implements View.OnClickListener {

    final AuthFragment host;

    RevokeAuthClickListener(AuthFragment authFragment) {
        this.host = authFragment;
    }

    @Override
    public void onClick(View v) {
        host.showToast("已取消授权");
    }
}

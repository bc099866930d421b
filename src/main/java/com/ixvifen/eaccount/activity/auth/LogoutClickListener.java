/*
 * Button of the forced logout dialog: routes the host activity to login, then finishes that
 * activity so it leaves the back stack.
 */
package com.ixvifen.eaccount.activity.auth;

import android.view.View;

import com.ixvifen.eaccount.activity.LoginStateHelper;

class LogoutClickListener implements View.OnClickListener {

    final AuthManagerFragment host;

    LogoutClickListener(AuthManagerFragment authManagerFragment) {
        this.host = authManagerFragment;
    }

    @Override
    public void onClick(View v) {
        LoginStateHelper.routeToLogin(host.baseActivity);
        host.baseActivity.finish();
    }
}

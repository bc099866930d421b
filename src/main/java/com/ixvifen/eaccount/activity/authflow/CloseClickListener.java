/*
 * On click, routes to login through LoginStateHelper with the host's activity, then finishes that
 * activity so it leaves the back stack.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

import com.ixvifen.eaccount.activity.LoginStateHelper;

class CloseClickListener implements View.OnClickListener {
    final AuthFragment host;

    CloseClickListener(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        LoginStateHelper.routeToLogin(host.baseActivity);
        host.baseActivity.finish();
    }
}

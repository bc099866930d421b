/*
 * Positive button of the logout confirmation dialog; it sends the log-off request with the login
 * name and token key taken from the fragment's getAuthState().
 */
package com.ixvifen.eaccount.activity.user;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final UserFragment fragment;

    LogoutClickListener(UserFragment userFragment) {
        super();
        fragment = userFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        UserFragment.startLogOffSession(fragment, fragment.getAuthState().getLoginName(), fragment.getAuthState().getTokenKey());
    }
}

/*
 * Confirm button of the forced-offline dialog: it routes to the login screen and finishes the host
 * activity, without clearing preferences as UserFragment.logout does.
 */
package com.ixvifen.eaccount.activity.user;

import android.view.View;

import com.ixvifen.eaccount.activity.LoginStateHelper;

class OfflineClickListener implements View.OnClickListener {
    final UserFragment fragment;

    OfflineClickListener(UserFragment userFragment) {
        super();
        fragment = userFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        LoginStateHelper.routeToLogin(fragment.activity);
        fragment.activity.finish();
    }
}

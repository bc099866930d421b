/*
 * Negative-button handler for the upgrade dialog built in UserFragment.checkAppVersion; it holds
 * the fragment, but its click body is empty.
 */
package com.ixvifen.eaccount.activity.user;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UserFragment fragment;

    CancelClickListener(UserFragment userFragment) {
        super();
        fragment = userFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}

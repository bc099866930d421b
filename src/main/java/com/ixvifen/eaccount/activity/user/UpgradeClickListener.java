/*
 * Upgrade button of the new-version dialog: it opens the download link, captured when the dialog
 * was built, through WebLauncher with the fragment's activity.
 */
package com.ixvifen.eaccount.activity.user;

import android.view.View;

import com.ixvifen.eaccount.web.WebLauncher;

class UpgradeClickListener implements View.OnClickListener {
    final String downloadUrl;
    final UserFragment fragment;

    UpgradeClickListener(UserFragment userFragment, String downloadUrl) {
        super();
        fragment = userFragment;
        this.downloadUrl = downloadUrl;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        WebLauncher.start(fragment.getActivity(), downloadUrl);
    }
}

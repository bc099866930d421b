/*
 * On click, passes the stored url string to the host's startAuthByType, so each view given its own
 * listener carries its own value.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

class UrlClickListener implements View.OnClickListener {
    final AuthFragment host;
    final String url;

    UrlClickListener(AuthFragment host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        this.host.startAuthByType(this.url);
    }
}

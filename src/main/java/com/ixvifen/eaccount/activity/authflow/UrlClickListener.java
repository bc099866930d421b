package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

class UrlClickListener implements View.OnClickListener {
    final AuthFragment activity;
    final String url;

    UrlClickListener(AuthFragment activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // The stored url is passed unchanged as the argument to startAuthByType.
        this.activity.startAuthByType(this.url);
    }
}

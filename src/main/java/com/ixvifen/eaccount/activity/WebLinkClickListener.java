/*
 * Whenever the view is clicked, opens the URL captured at construction through WebLauncher, with
 * MainActivity as the starting context.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

import com.ixvifen.eaccount.web.WebLauncher;

class WebLinkClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final String url;

    WebLinkClickListener(MainActivity mainActivity, String string) {
        this.mainActivity = mainActivity;
        this.url = string;
    }

    @Override
    public void onClick(View view) {
        WebLauncher.start(this.mainActivity, this.url);
    }
}

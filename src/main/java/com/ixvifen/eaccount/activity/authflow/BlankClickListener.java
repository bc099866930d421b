/*
 * A click listener with an empty body. Attaching it makes taps on the view do nothing.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

class BlankClickListener implements View.OnClickListener {
    final AuthFragment host;

    BlankClickListener(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
    }
}

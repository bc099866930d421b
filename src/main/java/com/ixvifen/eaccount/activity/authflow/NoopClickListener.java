/*
 * A click listener with an empty body, so taps on the attached view have no effect.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final AuthFragment host;

    NoopClickListener(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
    }
}

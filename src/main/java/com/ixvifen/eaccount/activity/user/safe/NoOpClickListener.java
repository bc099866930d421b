/*
 * Click listener whose onClick does nothing; it serves as the single button of showMessage
 * dialogs.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final AuthManagerFragment fragment;

    NoOpClickListener(AuthManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}

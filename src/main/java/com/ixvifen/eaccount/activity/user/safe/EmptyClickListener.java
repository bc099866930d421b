/*
 * Click listener for the notice dialog's only button in AuthModeFragment; onClick does nothing.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final AuthModeFragment fragment;

    EmptyClickListener(AuthModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

    }
}

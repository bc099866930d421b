/*
 * Dialog button that only dismisses the TwoButtonDialog it was built with; it does nothing with
 * the fragment.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

import com.ixvifen.eaccount.ui.TwoButtonDialog;

class CancelClickListener implements View.OnClickListener {

    final AuthFragment host;

    final TwoButtonDialog dialog;

    CancelClickListener(AuthFragment authFragment, TwoButtonDialog dialog) {
        this.host = authFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Click listener whose handler does nothing; attaching it makes a view clickable without
 * triggering any action.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    EmptyClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
    }
}

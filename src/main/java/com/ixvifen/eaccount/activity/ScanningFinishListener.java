/*
 * Click listener that closes the given ScanningActivity by calling its finish method when the view
 * it is set on is clicked.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

class ScanningFinishListener implements View.OnClickListener {

    final ScanningActivity activity;

    ScanningFinishListener(ScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}

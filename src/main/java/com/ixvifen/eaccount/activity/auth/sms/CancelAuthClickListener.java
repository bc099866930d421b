/*
 * On click, only shows a fixed toast through the activity's showToast; it does not close the
 * screen or change any state.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.view.View;

class CancelAuthClickListener implements android.view.View.OnClickListener {
    final LoginAuthCodeActivity activity;

    CancelAuthClickListener(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showToast("\u5DF2\u53D6\u6D88\u6388\u6743");
    }


}

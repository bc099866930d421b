/*
 * Create button of the dialog AuthManagerFragment shows when no gesture exists. It opens
 * SetUpGestureActivity from the host activity, with the extra "type" set to 1.
 */
package com.ixvifen.eaccount.activity.auth;

import android.content.Intent;
import android.view.View;

import com.ixvifen.eaccount.activity.auth.gesture.SetUpGestureActivity;

class CreateGestureClickListener implements View.OnClickListener {

    final AuthManagerFragment host;

    CreateGestureClickListener(AuthManagerFragment authManagerFragment) {
        this.host = authManagerFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.baseActivity, SetUpGestureActivity.class);
        intent.putExtra("type",1);
        host.baseActivity.startActivity(intent);
    }
}

/*
 * Handler holding an UpdateActivity; handleMessage passes each message to the base Handler and
 * reads its what field.
 */
package com.ixvifen.eaccount.activity;

import android.os.Handler;
import android.os.Message;

class UpdateActivityHandler extends Handler {

    final UpdateActivity activity;

    UpdateActivityHandler(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
    }
}

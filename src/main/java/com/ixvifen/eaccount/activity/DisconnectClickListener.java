/*
 * Clicking the view posts a disconnected QR result on the default EventBus, so whichever QrResult
 * subscribers are registered react without this listener referring to them.
 */
package com.ixvifen.eaccount.activity;

import android.view.View;

import com.ixvifen.eaccount.qrcode.QrResult;

import org.greenrobot.eventbus.EventBus;

class DisconnectClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    DisconnectClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        EventBus eventBus = EventBus.getDefault();
        QrResult qrResult = new QrResult(100000123, "DISCONNECTED");
        eventBus.post(qrResult);
    }
}

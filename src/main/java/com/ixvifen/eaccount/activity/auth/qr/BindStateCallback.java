package com.ixvifen.eaccount.activity.auth.qr;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

/**
 * Relays the device-bind check to the activity's handler: the reply as message 7, an error as
 * message 8 with its text.
 */
class BindStateCallback implements ResponseCallback {

    final ScannerAuthActivity activity;

    BindStateCallback(ScannerAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String rawResponse) {
        activity.mHandler.obtainMessage(7, response).sendToTarget();
    }

    @Override
    public void onError(String statusCode, String errorMsg) {
        activity.mHandler.obtainMessage(8, errorMsg).sendToTarget();
    }
}

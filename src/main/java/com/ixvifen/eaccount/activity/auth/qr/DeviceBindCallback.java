/*
 * Receives the reply to bindDevice's saveOutDevice request: success posts empty message 3 to the
 * activity's handler, and failure posts message 4 with the error text.
 */
package com.ixvifen.eaccount.activity.auth.qr;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class DeviceBindCallback implements ResponseCallback {

    final ScannerAuthActivity activity;

    DeviceBindCallback(ScannerAuthActivity activity){
        this.activity =activity;
    }

    @Override
    public void onResponse(BaseResponse response, String rawResponse) {

        activity. mHandler.sendEmptyMessage(3);
    }

    @Override
    public void onError(String statusCode, String errorMsg) {
        activity. mHandler.obtainMessage(4, errorMsg).sendToTarget();
    }
}

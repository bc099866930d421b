/*
 * Forwards an unbind result to DeviceBindDetailActivity's handler. Success posts what 3, which
 * makes the activity query the list again. An error posts what 4 with the error text, which the
 * activity shows as a toast.
 */
package com.ixvifen.eaccount.activity.work.bind;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class UnbindDeviceCallback implements ResponseCallback {

    final DeviceBindDetailActivity activity;

    UnbindDeviceCallback(DeviceBindDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse baseResponse, String message) {
        activity.getHandler().obtainMessage(3).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(4, message).sendToTarget();
    }
}

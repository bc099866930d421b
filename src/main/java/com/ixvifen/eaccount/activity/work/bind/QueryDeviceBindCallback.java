/*
 * Forwards the device query result to DeviceBindDetailActivity's handler. Success posts what 1
 * with the response cast to QueryDeviceBindStateRsp. An error posts what 2 with the error text.
 */
package com.ixvifen.eaccount.activity.work.bind;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.QueryDeviceBindStateRsp;

class QueryDeviceBindCallback implements ResponseCallback {

    final DeviceBindDetailActivity activity;

    QueryDeviceBindCallback(DeviceBindDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse baseResponse, String message) {
        QueryDeviceBindStateRsp rsp = (QueryDeviceBindStateRsp) baseResponse;
        activity.getHandler().obtainMessage(1, rsp).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(2, message).sendToTarget();
    }
}

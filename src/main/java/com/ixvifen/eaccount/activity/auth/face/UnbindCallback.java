/*
 * Relays the result of the unbind request to ShowIdCardInfoActivity's handler: message 1 on
 * success, or message 2 carrying the error text on failure.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class UnbindCallback implements ResponseCallback {
    final ShowIdCardInfoActivity activity;

    UnbindCallback(ShowIdCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String rawRsp) {
        activity.getHandler().sendEmptyMessage(1);
    }

    @Override
    public void onError(String errCode, String errMsg) {
        activity.getHandler().obtainMessage(2, errMsg).sendToTarget();
    }
}

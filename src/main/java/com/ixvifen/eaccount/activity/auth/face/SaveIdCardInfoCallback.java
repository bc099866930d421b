/*
 * Relays the result of the save request from RealNameAuthActivity.saveIdCardInfo to its handler:
 * message 13 on success, or message 14 carrying the error text on failure. The response body is
 * ignored.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class SaveIdCardInfoCallback implements ResponseCallback {
    final RealNameAuthActivity activity;

    SaveIdCardInfoCallback(RealNameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse resp, String rawResp) {
        activity.getHandler().sendEmptyMessage(13);
    }

    @Override
    public void onError(String errCode, String errMsg) {
        activity.getHandler().obtainMessage(14, errMsg).sendToTarget();
    }
}

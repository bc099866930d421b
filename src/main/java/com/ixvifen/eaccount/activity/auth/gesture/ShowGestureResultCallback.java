/*
 * Relays the outcome of a server call to the owning ShowGestureResultActivity's handler: success
 * posts an empty message with what 1, and failure posts what 2 carrying the error message text as
 * its obj.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class ShowGestureResultCallback implements ResponseCallback {
    final ShowGestureResultActivity activity;

    ShowGestureResultCallback(ShowGestureResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        activity.getHandler().sendEmptyMessage(1);
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(2, message).sendToTarget();
    }
}

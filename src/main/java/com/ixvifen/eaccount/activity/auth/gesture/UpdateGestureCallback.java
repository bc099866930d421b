package com.ixvifen.eaccount.activity.auth.gesture;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

import java.util.List;

/**
 * Forwards the result of the gesture update request to the activity's handler: 3 carries the
 * submitted list, 4 carries the error text.
 */
class UpdateGestureCallback implements ResponseCallback {
    final SetUpGestureActivity activity;
    final List gestures;

    UpdateGestureCallback(SetUpGestureActivity activity, List gestures) {
        this.activity = activity;
        this.gestures = gestures;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        activity.getHandler().obtainMessage(3, gestures).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        // Only the second error argument is passed on, as the message shown to the user.
        activity.getHandler().obtainMessage(4, message).sendToTarget();
    }
}

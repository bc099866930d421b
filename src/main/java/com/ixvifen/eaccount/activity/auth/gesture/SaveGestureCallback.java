/*
 * Forwards the save-gesture outcome to SetUpGestureActivity's handler: success posts message 1
 * carrying the pattern list given at construction, and an error posts message 2 with the error
 * text.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

import java.util.List;

class SaveGestureCallback implements ResponseCallback {
    final List gestures;
    final SetUpGestureActivity activity;

    SaveGestureCallback(SetUpGestureActivity activity, List gestures) {
        this.activity = activity;
        this.gestures = gestures;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        // The response body is not read; the list kept from the request is what processMessage
        // stores as the new gesture.
        activity.getHandler().obtainMessage(1, this.gestures).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(2, message).sendToTarget();
    }
}

package com.ixvifen.eaccount.activity.auth.gesture;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

import java.util.List;

/**
 * Forwards the result of the gesture set-up request to the activity's handler: 3 carries the
 * submitted list, 4 carries the error text.
 */
class SetUpGestureCallback implements ResponseCallback {
    final SetUpGestureActivity activity;
    final List items;

    SetUpGestureCallback(SetUpGestureActivity setupgestureactivity, List list) {
        activity = setupgestureactivity;
        items = list;
    }

    @Override
    public void onResponse(BaseResponse baseresponse, String s) {
        activity.getHandler().obtainMessage(3, items).sendToTarget();
    }

    @Override
    public void onError(String s, String s1) {
        // Only the second error argument is passed on, as the message shown to the user.
        activity.getHandler().obtainMessage(4, s1).sendToTarget();
    }
}

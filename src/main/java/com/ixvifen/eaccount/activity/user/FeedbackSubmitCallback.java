/*
 * Turns the feedback-submit reply into messages for FeedBackActivity's handler: success posts what
 * 9 with no payload and ignores the response, and failure posts what 10 with the error message as
 * obj, dropping the code.
 */
package com.ixvifen.eaccount.activity.user;

import com.ixvifen.eaccount.proto.BaseResponse;

class FeedbackSubmitCallback implements com.ixvifen.eaccount.e.ResponseCallback {
    final FeedBackActivity activity;

    FeedbackSubmitCallback(FeedBackActivity feedBackActivity) {
        super();
        activity = feedBackActivity;
    }

    @Override // com.ixvifen.eaccount.e.ResponseCallback
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(10, message).sendToTarget();
    }

    @Override // com.ixvifen.eaccount.e.ResponseCallback
    public void onResponse(BaseResponse response, String message) {
        activity.getHandler().obtainMessage(9).sendToTarget();
    }
}

/*
 * Turns the lock-type save reply into handler messages for AuthManagerFragment.processMessage: 1
 * for any response and 2 for an error. The response body and message text are not read.
 */
package com.ixvifen.eaccount.activity.user.safe;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class AuthRequestCallback implements ResponseCallback {
    final AuthManagerFragment fragment;

    AuthRequestCallback(AuthManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        this.fragment.getHandler().obtainMessage(1).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        this.fragment.getHandler().obtainMessage(2).sendToTarget();
    }
}

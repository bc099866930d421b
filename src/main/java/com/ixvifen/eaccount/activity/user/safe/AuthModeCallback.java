/*
 * Carries the result of a save-auth-mode request back to AuthModeFragment's handler. Success posts
 * what 1. Failure first shows the error text as a toast, then posts what 2. Both messages carry
 * the requested flag in arg2 and the switch as obj, which handleMessage reads back.
 */
package com.ixvifen.eaccount.activity.user.safe;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.ui.widget.SwitchButton;

class AuthModeCallback implements ResponseCallback {

    final AuthModeFragment fragment;
    final int flag;
    final SwitchButton button;

    AuthModeCallback(AuthModeFragment fragment, int flag, SwitchButton button) {
        this.fragment = fragment;
        this.flag = flag;
        this.button = button;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        fragment.getHandler().obtainMessage(1, 0, flag, button).sendToTarget();
    }

    @Override
    public void onError(String code, String message) {
        fragment.showToast(message);
        fragment.getHandler().obtainMessage(2, 0, flag, button).sendToTarget();
    }
}

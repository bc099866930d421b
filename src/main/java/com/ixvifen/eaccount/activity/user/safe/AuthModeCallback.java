package com.ixvifen.eaccount.activity.user.safe;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.ui.widget.SwitchButton;

/**
 * Posts the save result to the fragment's handler: what 1 on success, 2 on error. arg2 carries the
 * enable/disable flag and obj carries the switch.
 */
class AuthModeCallback implements ResponseCallback {

    final AuthModeFragment fragment;
    final int position;
    final SwitchButton button;

    AuthModeCallback(AuthModeFragment fragment, int position, SwitchButton button) {
        this.fragment = fragment;
        this.position = position;
        this.button = button;
    }

    @Override
    public void onResponse(BaseResponse baseResponse, String s) {
        fragment.getHandler().obtainMessage(1, 0, position, button).sendToTarget();
    }

    @Override
    public void onError(String s, String s1) {
        // The error text is toasted before the rollback message is posted.
        fragment.showToast(s1);
        fragment.getHandler().obtainMessage(2, 0, position, button).sendToTarget();
    }
}

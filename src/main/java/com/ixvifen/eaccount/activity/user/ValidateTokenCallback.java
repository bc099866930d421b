/*
 * Handles the reply to the token check started by UserFragment.validateToken: a valid token opens
 * the safe page only when openSafePage is nonzero, and an error outside a fixed set of codes
 * raises the forced-offline dialog.
 */
package com.ixvifen.eaccount.activity.user;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class ValidateTokenCallback implements ResponseCallback {
    final UserFragment fragment;
    final int openSafePage;

    ValidateTokenCallback(UserFragment userFragment, int openSafe) {
        super();
        fragment = userFragment;
        openSafePage = openSafe;
    }

    @Override // com.ixvifen.eaccount.e.ResponseCallback
    public void onError(String code, String message) {
        // Codes -1000 to -1005 are ignored silently; any other code, such as "-2000", posts 13 and
        // shows the forced-offline dialog.
        if (!code.equals("-1000") && !code.equals("-1001") && !code.equals("-1002") && !code.equals("-1003") && !code.equals("-1004") && !code.equals("-1005")) {
            fragment.getHandler().sendEmptyMessage(13);
        }
    }

    @Override // com.ixvifen.eaccount.e.ResponseCallback
    public void onResponse(BaseResponse response, String message) {
        if (openSafePage != 0) {
            fragment.getHandler().sendEmptyMessage(1);
        }
    }
}

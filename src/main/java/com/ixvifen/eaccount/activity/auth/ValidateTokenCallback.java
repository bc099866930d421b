/*
 * Handles the reply to AuthManagerFragment.validateToken and turns it into a message on the
 * fragment's handler. The response body is not read: any successful reply counts as a valid token.
 */
package com.ixvifen.eaccount.activity.auth;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class ValidateTokenCallback implements ResponseCallback {

    final AuthManagerFragment host;

    final int successMessageWhat;

    ValidateTokenCallback(AuthManagerFragment authManagerFragment, int actionRequest) {
        this.host = authManagerFragment;
        this.successMessageWhat = actionRequest;
    }

    @Override
    public void onResponse(BaseResponse response, String myTag) {
        // 0 is the refresh-only request from onHiddenChanged, so it posts nothing; for example, 2
        // posts message 2 and opens gesture auth.
        if (successMessageWhat != 0) {
            host.getHandler().sendEmptyMessage(successMessageWhat);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Codes "-1000" to "-1005" are ignored; any other code string, such as "-999", posts 13,
        // the forced logout dialog.
        if (!errorCode.equals("-1000") && !errorCode.equals("-1001")
                && !errorCode.equals("-1002") && !errorCode.equals("-1003") && !errorCode.equals("-1004")
                && !errorCode.equals("-1005")) {
            host.getHandler().sendEmptyMessage(13);
        }
    }
}

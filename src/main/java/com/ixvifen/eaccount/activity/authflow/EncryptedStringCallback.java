/*
 * Passes the outcome of the encrypted-string request to the host's handler. Success posts message
 * 17 with the string, or with null when the response is null. Failure posts message 18 with the
 * error text, or null.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.GetEncryptedStringRsp;
import com.ixvifen.eaccount.utils.StringUtils;

class EncryptedStringCallback implements ResponseCallback {
    final AuthFragment host;

    EncryptedStringCallback(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        if (response != null) {
            GetEncryptedStringRsp rsp = (GetEncryptedStringRsp)response;
            host.getHandler().obtainMessage(17, rsp.encryptedString).sendToTarget();
        } else {
            host.getHandler().obtainMessage(17, null).sendToTarget();
        }
    }

    @Override
    public void onError(String code, String message) {
        // StringUtils.isNotEmpty also sends an empty message as null, so the handler sees only
        // null or non-empty text.
        if (StringUtils.isNotEmpty(message)) {
            host.getHandler().obtainMessage(18, message).sendToTarget();
        } else {
            host.getHandler().obtainMessage(18, null).sendToTarget();
        }
    }
}

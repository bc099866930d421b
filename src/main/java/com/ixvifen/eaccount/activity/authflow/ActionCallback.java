/*
 * Turns a finished request into a message on the host fragment's handler, chosen by the type given
 * at construction. Errors post a generic message 13 unless the code is one of six suppressed
 * codes.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.os.Message;
import android.util.Log;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class ActionCallback implements ResponseCallback {
    final AuthFragment host;
    final int type;
    final int arg;
    final String payload;

    ActionCallback(AuthFragment host, int type, int arg, String payload) {
        this.host = host;
        this.type = type;
        this.arg = arg;
        this.payload = payload;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        Log.d("appdebug", "type:" + this.type);
        // Type 14 forwards arg in arg1, and type 16 sends an empty message. Every other type posts
        // message 15 carrying payload.
        if (14 == this.type) {
            Message msg = this.host.getHandler().obtainMessage();
            msg.what = 14;
            msg.arg1 = this.arg;
            this.host.getHandler().sendMessage(msg);
        } else if (16 == this.type) {
            this.host.getHandler().sendEmptyMessage(16);
        } else {
            Message msg = this.host.getHandler().obtainMessage();
            msg.what = 15;
            msg.obj = this.payload;
            this.host.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onError(String code, String message) {
        // Codes -1000 through -1005 post nothing, so the handler never hears of those failures.
        // code must be non-null, since equals is called on it.
        if (!code.equals("-1000") && !code.equals("-1001") && !code.equals("-1002") && !code.equals("-1003") && !code.equals("-1004") && !code.equals("-1005")) {
            this.host.getHandler().sendEmptyMessage(13);
        }
    }
}

package com.ixvifen.eaccount.activity.authflow;

import android.os.Message;
import android.util.Log;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

/**
 * On success the type picks the message: 14 carries arg in arg1, 16 is empty, and any other type
 * posts 15 with payload as obj. The response body is never read.
 */
class ActionCallback implements ResponseCallback {
    final AuthFragment activity;
    final int type;
    final int arg;
    final String payload;

    ActionCallback(AuthFragment activity, int type, int arg, String payload) {
        this.activity = activity;
        this.type = type;
        this.arg = arg;
        this.payload = payload;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        Log.d("appdebug", "type:" + this.type);
        if (14 == this.type) {
            Message msg = this.activity.getHandler().obtainMessage();
            msg.what = 14;
            msg.arg1 = this.arg;
            this.activity.getHandler().sendMessage(msg);
        } else if (16 == this.type) {
            this.activity.getHandler().sendEmptyMessage(16);
        } else {
            Message msg = this.activity.getHandler().obtainMessage();
            msg.what = 15;
            msg.obj = this.payload;
            this.activity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onError(String code, String message) {
        // Codes -1000 to -1005 are dropped without a message; every other error posts an empty
        // what 13.
        if (!code.equals("-1000") && !code.equals("-1001") && !code.equals("-1002") && !code.equals("-1003") && !code.equals("-1004") && !code.equals("-1005")) {
            this.activity.getHandler().sendEmptyMessage(13);
        }
    }
}

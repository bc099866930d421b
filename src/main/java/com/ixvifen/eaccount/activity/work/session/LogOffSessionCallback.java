package com.ixvifen.eaccount.activity.work.session;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.LogOffSessionRsp;

/**
 * Reports a log-off outcome to the activity's handler: message 3 on success, message 4 with a text
 * on failure.
 */
class LogOffSessionCallback implements ResponseCallback {

    final SessionDetailActivity activity;

    LogOffSessionCallback(SessionDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(BaseResponse response, String sign) {
        if (response != null) {
            LogOffSessionRsp rsp = (LogOffSessionRsp) response;
            // A false result and a request error both end as message 4; here the object is the
            // sign, on error it is the message.
            if(rsp.result)
                activity.getHandler().sendEmptyMessage(3);
            else
                activity.getHandler().obtainMessage(4, sign).sendToTarget();
        }
    }

    @Override
    public void onError(String code, String message) {
        activity.getHandler().obtainMessage(4, message).sendToTarget();
    }
}

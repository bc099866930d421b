/*
 * Turns the ID card OCR result into handler messages for RealNameAuthActivity, choosing codes by
 * side. Side 1 (front) posts 9 with the response or 10 on error, and any other side posts 11 or
 * 12. The activity then continues in processMessage on its own thread.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.WelvaTo.IdCardAuthResponse;
import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class IdCardRecognizeCallback implements ResponseCallback {
    final RealNameAuthActivity activity;
    final int side;

    IdCardRecognizeCallback(RealNameAuthActivity activity, int side) {
        this.activity = activity;
        this.side = side;
    }

    @Override
    public void onResponse(BaseResponse resp, String rawResp) {
        IdCardAuthResponse idCardResponse = (IdCardAuthResponse) resp;
        // Logs the data of the first result entry, the same entry that processMessage reads in
        // cases 9 and 11.
        com.orhanobut.logger.Logger.d(idCardResponse.resultList.get(0).getData().toString());
        if (side == 1) {
            activity.getHandler().obtainMessage(9, idCardResponse).sendToTarget();
        } else {
            activity.getHandler().obtainMessage(11, idCardResponse).sendToTarget();
        }
    }

    @Override
    public void onError(String errCode, String errMsg) {
        com.orhanobut.logger.Logger.d(errMsg);
        if (side == 1) {
            activity.getHandler().sendEmptyMessage(10);
        } else {
            activity.getHandler().sendEmptyMessage(12);
        }
    }
}

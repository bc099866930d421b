/*
 * Turns the auth-info reply into messages on the activity's handler, choosing the message by the
 * face type stored in shared preferences: codes 5 and 8 carry the reply's verifyInfo, and code 6
 * carries an error text.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.user.GetAuthInfoRsp;

class AuthInfoCallback implements ResponseCallback {
    final LoginForFaceActivity activity;
    AuthInfoCallback(LoginForFaceActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(BaseResponse response, String summary) {
        // In both branches a null response counts as failure and posts message 6, and any stored
        // type other than these two posts nothing.
        if(activity.sharedPrefs.getString("KEY.FACE.TYPE").equals("face")){
            if (response != null) {
                GetAuthInfoRsp rsp = (GetAuthInfoRsp) response;
                activity.mHandler.obtainMessage(5, rsp.verifyInfo).sendToTarget();
            } else {
                activity.mHandler.obtainMessage(6, "-10001,帐号不存在或未实名认证").sendToTarget();
            }
        }else if(activity.sharedPrefs.getString("KEY.FACE.TYPE").equals("face_baseImg")){
            if(response!=null){
                GetAuthInfoRsp rsp = (GetAuthInfoRsp) response;
                activity.mHandler.obtainMessage(8, rsp.verifyInfo).sendToTarget();
            }else {
                activity.mHandler.obtainMessage(6, "-10001,帐号不存在").sendToTarget();
            }
        }
    }
    @Override
    public void onError(String errCode, String errMsg) {
        // Errors share message 6 with the null-response case, so the handler sees a single failure
        // path.
        activity.mHandler.obtainMessage(6, errMsg).sendToTarget();
    }
}

/*
 * Result callback for a server face check. Success marks the face matched and saves the sent
 * Base64 image under KEY.FACE.IMAGE; an error passes the server message to the handler as message
 * 2.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.utils.PreferenceStore;

class ServerFaceAuthCallback implements ResponseCallback {
    final InServerAuthFaceActivity host;

    ServerFaceAuthCallback(InServerAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void onResponse(BaseResponse response, String context) {
        this.host.faceMatched = true;
        com.orhanobut.logger.Logger.d("人脸活体验证成功");
        PreferenceStore sp = this.host.sharedPrefs;
        sp.putString("KEY.FACE.IMAGE", this.host.faceImage);
        sp.commit();
        // Success needs the mouth opened as well; otherwise MotionMouth sends it later.
        if (this.host.mouthOpened) {
            this.host.getHandler().sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(String errCode, String errMsg) {
        com.orhanobut.logger.Logger.d("人脸对比失败-->" + this.host.compareCount);
        // One server error fails at once as message 2, with no count of attempts, unlike the
        // in-app flow.
        this.host.getHandler().obtainMessage(2, errMsg).sendToTarget();
    }
}

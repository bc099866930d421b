/*
 * Detector callback for the server-side face activity. Once the user faces the screen, at most two
 * frames, 500 ms apart, are compressed, Base64-encoded and sent to the server under type "face".
 * Liveness follows the in-app pattern: faceMatched and mouthOpened must both be set before message
 * 1 goes out, and whichever arrives second sends it.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixvifen.eaccount.utils.BitmapUtils;
import com.ixvifen.eaccount.utils.CodecUtils;
import com.evvemex.vincent.common.FaceDetector;

class InServerFaceDetectorCallback implements FaceDetector.IFaceDetectorCallback {
    final InServerAuthFaceActivity host;

    InServerFaceDetectorCallback(InServerAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void frameBitmapData(Bitmap bitmap) {
        // frameCount <= 1 admits frame indexes 0 and 1, so there are two uploads at most, and none
        // after a match.
        if (System.currentTimeMillis() > this.host.nextFrameTime && this.host.faceDetected && this.host.frameCount <= 1 && !this.host.faceMatched) {
            // The encoded image is kept on the activity so the success callback can store the same
            // image it sent.
            this.host.faceImage = CodecUtils.bitmapToBase64(BitmapUtils.compressSmall(bitmap));
            this.host.frameCount = this.host.frameCount + 1;
            // wait at least 500 ms before handling the next frame
            this.host.nextFrameTime = System.currentTimeMillis();
            this.host.nextFrameTime += 500;
            // The server's answer arrives through the activity's result callback, which sets
            // faceMatched or sends message 2.
            this.host.toServiceAuthFace("face", this.host.faceImage);
        }
    }

    @Override
    public void hintText(String text) {
    }

    @Override
    public void motionDetected(FaceDetector.Motion event) {
        if (event == FaceDetector.Motion.MotionReady) {
            Log.e("XYZ", "已正视屏幕，开始检测");
            this.host.faceDetected = true;
            this.host.runOnUiThread(new ServerShowMouthPromptTask(this));
        }
        if (event == FaceDetector.Motion.MotionMouth) {
            this.host.mouthOpened = true;
            com.orhanobut.logger.Logger.d("活体成功-->" + this.host.compareCount);
            if (this.host.mouthOpened && this.host.faceMatched) {
                com.orhanobut.logger.Logger.d("人脸活体验证成功");
                this.host.getHandler().sendEmptyMessage(1);
            } else if (this.host.mouthOpened && this.host.compareCount >= 3 && !this.host.faceMatched) {
                this.host.getHandler().sendEmptyMessage(2);
            }
            this.host.runOnUiThread(new ServerShowVerifyingTextTask(this));
        }
    }
}

/*
 * Takes camera frames and motion events from the face detector for the in-app face activity. After
 * MotionReady shows the user is facing the screen, up to three frames, spaced at least 500 ms
 * apart, are saved as PNG files. Each saved frame is sent for comparison, except when the session
 * has the SSO VPN port and an auth type other than "client"; then it is accepted as matched
 * without comparison. Success (message 1) needs both faceMatched and mouthOpened, and whichever
 * path sets the second flag sends it.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.evvemex.vincent.common.FaceDetector;

class InAppFaceDetectorCallback implements FaceDetector.IFaceDetectorCallback {
    final InAppAuthFaceActivity host;

    InAppFaceDetectorCallback(InAppAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void frameBitmapData(Bitmap bitmap) {
        // frameCount <= 2 admits frame indexes 0, 1 and 2, so at most three images. Capture stops
        // early once a face has matched.
        if (System.currentTimeMillis() > this.host.nextFrameTime && this.host.detectionStarted && this.host.frameCount <= 2 && !this.host.faceMatched) {
            // The cache path is keyed by user id plus frame index, so each of the three frames
            // gets its own file.
            String imagePath = FileStorageUtils.getImageCachePath(this.host.getUserInfoService().getUserId() + this.host.frameCount);
            FileStorageUtils.saveBitmapAsPng(bitmap, imagePath, 100);
            this.host.frameCount = this.host.frameCount + 1;
            // wait at least 500 ms before handling the next frame
            this.host.nextFrameTime = System.currentTimeMillis();
            this.host.nextFrameTime += 500;
            if (this.host.sessionPrefs.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
                String authType = this.host.sessionPrefs.getString("KEY.FACE.AUTH.TYPE");
                Log.e("jdoe", "人脸认证途径：" + authType);
                // Only the "client" type compares faces here. Any other type stores the image path
                // and marks the face matched without comparing.
                if ("client".equals(authType)) {
                    this.host.compareFace(imagePath);
                    return;
                }
                this.host.imagePath = imagePath;
                this.host.faceMatched = true;
                // The mouth may have opened on this very frame (detection runs first), and
                // MotionMouth fires only once, so success is sent here too.
                if (this.host.mouthOpened) {
                    this.host.getHandler().sendEmptyMessage(1);
                }
                return;
            }
            this.host.compareFace(imagePath);
        }
    }

    @Override
    public void hintText(String text) {
    }

    @Override
    public void motionDetected(FaceDetector.Motion event) {
        if (event == FaceDetector.Motion.MotionReady) {
            Log.e("XYZ", "已正视屏幕，开始检测");
            this.host.detectionStarted = true;
            // Prompts the user to open their mouth once they face the screen.
            this.host.runOnUiThread(new ShowMouthPromptTask(this));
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
            this.host.runOnUiThread(new ShowVerifyingTextTask(this));
        }
    }
}

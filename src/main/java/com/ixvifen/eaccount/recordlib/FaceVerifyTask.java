/*
 * Runs face verification for a recorded clip off the UI thread and reports the outcome back to the
 * recording screen. It builds a verification session from the screen's lip-reading text, the video
 * path, the stored face image, and the app's client and key, then calls recognize. A pass sends a
 * success result and closes the screen; other results show an error toast. In every case a
 * ProgressTipDismisser is posted to the UI thread afterwards.
 */
package com.ixvifen.eaccount.recordlib;

import com.WelvaTo.FaceVerifySession;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.ToastUtils;

import b.d.c.f.FaceVerifyResult;

class FaceVerifyTask implements Runnable {

    final RecordVideoActivity activity;

    final String videoPath;

    FaceVerifyTask(RecordVideoActivity activity, String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }


    @Override
    public void run() {
        // 获取到唇语朗读的文本数据
        String readTextSample = activity.lipLanguage;

        // 人脸头像照片
        String faceImagePath = FileStorageUtils.getImageCachePath(EAccoutApplication.getInstance().getUS().getFaceImageName());

        // TASK ID
        String sessionId = "qwer";

        // tencent face id key
        String tencentKey = EAccoutApplication.getInstance().getTencentKey();

        // 人脸核身检测实例化
        FaceVerifySession session = new FaceVerifySession(EAccoutApplication.getInstance().getTencentFaceIdClient(),
                "YOUR_BUCKET",
                readTextSample,
                videoPath,
                faceImagePath,
                true,
                sessionId,
                tencentKey);

        // recognize returns its result directly, which is why the task runs on its own thread; a
        // null result is treated as a failed verification.
        FaceVerifyResult result = session.recognize();
        if(result != null){
            com.orhanobut.logger.Logger.d(result.toString());
            // Passing needs live status 0, compare status 0 and similarity >= 80. When only the inner check fails, the live status
            // is 0 here, so showErrorTip receives 0 and shows the generic message.
            if(result.getLiveStatus() == 0){
                // 活体通过，比对分数不低于80分
                if (result.getCompareStatus() == 0 && result.getSim() >= 80) {
                    activity.sendRecordResult(true);
                    activity.finish();
                } else {
                    // 比对未通过
                    activity.showErrorTip(result.getLiveStatus());
                }
            }else{
                activity.showErrorTip(result.getLiveStatus());
            }
        }else{
            // 验证失败，
            ToastUtils.showToast("验证失败，请重新验证");
        }

        // Posted after every branch, so the progress tip shown in onRecordFinish is dismissed
        // whether verification passed, failed or returned null.
        activity.runOnUiThread(new ProgressTipDismisser(FaceVerifyTask.this));
    }
}

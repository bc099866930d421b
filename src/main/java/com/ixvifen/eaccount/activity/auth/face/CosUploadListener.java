/*
 * Forwards the upload client's callbacks to the activity that owns the IdCardUploadTask it was
 * built with. It reads that task's activity and type, and on success writes into the activity's
 * front or back URL field before posting to the activity's handler.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.orhanobut.logger.Logger;
import app.upload.model.CosRequest;
import app.upload.model.CosResult;
import app.upload.model.SliceUploadResult;
import app.upload.cos.task.listener.UploadListener;

/**
 * Receives the upload result for IdCardUploadTask. Success stores the URL and sends message 6;
 * failure sends message 7. Both carry the type.
 */
class CosUploadListener implements UploadListener {
    final IdCardUploadTask uploadTask;

    CosUploadListener(IdCardUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    /**
     * Progress reports are ignored, so the activity learns only the final outcome.
     */
    @Override public void onProgress(CosRequest request, long current, long sum) {
    }

    @Override public void onSuccess(CosRequest request, CosResult result) {
        // The cast assumes the client always reports a SliceUploadResult; any other CosResult
        // subtype would throw ClassCastException here.
        SliceUploadResult uploadResult = (SliceUploadResult) result;
        Logger.d(uploadResult.toString());
        if (uploadResult != null) {
            Logger.d(uploadResult.accessUrl + "\nmsg =" + uploadResult.message);
            if (uploadTask.type == 1) {
                uploadTask.activity.frontImageUrl = uploadResult.accessUrl;
            } else {
                uploadTask.activity.backImageUrl = uploadResult.accessUrl;
            }
            uploadTask.activity.getHandler().obtainMessage(6, uploadTask.type).sendToTarget();
        }
    }

    @Override public void onFailure(CosRequest request, CosResult result) {
        Logger.d("上传出错： ret =" + result.code + "; msg =" + result.message);
        uploadTask.activity.getHandler().obtainMessage(7, uploadTask.type).sendToTarget();
    }
}

/*
 * Compresses a captured ID-card bitmap and writes it to the activity's front path for type 1, or
 * its back path for any other type. It then posts handler message 8 with the type. These are the
 * same paths that IdCardUploadTask later reads to upload.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.graphics.Bitmap;

import com.orhanobut.logger.Logger;

import com.ixvifen.eaccount.task.TaskRunner;
import com.ixvifen.eaccount.utils.BitmapUtils;
import com.ixvifen.eaccount.utils.FileStorageUtils;

class ImageCompressTask implements TaskRunner.Task<Void> {
    final RealNameAuthActivity activity;
    final int type;
    final Bitmap bitmap;

    ImageCompressTask(RealNameAuthActivity activity, int type, Bitmap bitmap) {
        this.activity = activity;
        this.type = type;
        this.bitmap = bitmap;
    }

    @Override public Void execute(TaskRunner.TaskContext context) {
        Logger.d("开始压缩");
        if (type == 1) {
            FileStorageUtils.saveBitmapAsPng(BitmapUtils.compress(bitmap), activity.frontSavedPath, 70);
        } else {
            FileStorageUtils.saveBitmapAsPng(BitmapUtils.compress(bitmap), activity.backSavedPath, 70);
        }
        Logger.d("压缩完成");
        // The type travels as the message object, so the handler can tell which side has finished.
        activity.getHandler().obtainMessage(8, type).sendToTarget();
        return null;
    }
}

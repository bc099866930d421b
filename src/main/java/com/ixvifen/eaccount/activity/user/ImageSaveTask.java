/*
 * Background step of the feedback photo upload. It compresses the decoded bitmap, saves it as a
 * new image file in app storage, and hands the path back to FeedBackActivity through its handler.
 */
package com.ixvifen.eaccount.activity.user;

import android.graphics.Bitmap;

import com.ixvifen.eaccount.task.TaskRunner;
import com.ixvifen.eaccount.utils.BitmapUtils;
import com.ixvifen.eaccount.utils.FileStorageUtils;

class ImageSaveTask implements TaskRunner.Task<Void> {

    final FeedBackActivity feedBackActivity;
    final Bitmap bitmap;
    /**
     * 1 or 2, the feedback photo slot; it is passed back unchanged so the right upload step
     * follows.
     */
    final int slot;

    ImageSaveTask(FeedBackActivity feedBackActivity, Bitmap bitmap, int slot) {
        this.feedBackActivity = feedBackActivity;
        this.bitmap = bitmap;
        this.slot = slot;
    }

    @Override
    public Void execute(TaskRunner.TaskContext context) {
        Bitmap compressed = BitmapUtils.compress(bitmap);

        String newPath = FileStorageUtils.createImageFilePath(feedBackActivity);
        // Saved with quality argument 30 to a freshly created path, so each upload uses its own
        // file.
        FileStorageUtils.saveBitmapAsPng(compressed, newPath, 30);
        // Message 11 carries the slot in arg1 and the path in obj. FeedBackActivity.processMessage
        // receives it through the handler and starts uploadImageFile.
        feedBackActivity.getHandler().obtainMessage(11,
                slot, 0, newPath).sendToTarget();
        return null;
    }
}

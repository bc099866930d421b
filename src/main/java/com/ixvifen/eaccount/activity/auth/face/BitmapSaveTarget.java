/*
 * Receives a bitmap loaded by Glide, writes it to the given path through BitmapUtils, then posts
 * empty message 7 to the activity's handler.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.graphics.Bitmap;

import com.ixvifen.eaccount.utils.BitmapUtils;

// 获取到图片，保存到指定路径
class BitmapSaveTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final LoginForFaceActivity activity;
    final String imagePath;
    BitmapSaveTarget(LoginForFaceActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath=imagePath;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        BitmapUtils.saveBitmap(bitmap,imagePath,70);
        // Sent only after saveBitmap returns, so the message follows the write attempt.
        activity.mHandler.sendEmptyMessage(7);
    }
}

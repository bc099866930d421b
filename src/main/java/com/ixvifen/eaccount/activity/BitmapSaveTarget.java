/*
 * Glide target that takes a bitmap once it has finished loading and hands it to FileStorageUtils
 * to be written as a PNG at a fixed file path, passing 70 as the third argument.
 */
package com.ixvifen.eaccount.activity;

import android.graphics.Bitmap;

import com.ixvifen.eaccount.utils.FileStorageUtils;

class BitmapSaveTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

    /**
     * Destination path fixed at construction, so each bitmap this target receives goes to the same
     * path.
     */
    final String filePath;
    final MainActivity mainActivity;

    BitmapSaveTarget(MainActivity mainActivity, String string) {
        this.mainActivity = mainActivity;
        this.filePath = string;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        FileStorageUtils.saveBitmapAsPng(bitmap, this.filePath, 70);
    }
}

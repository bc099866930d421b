/*
 * A Glide target that, once a bitmap has loaded, writes it to the path given at construction
 * through FileStorageUtils.saveBitmapAsPng.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.graphics.Bitmap;

import com.ixvifen.eaccount.utils.FileStorageUtils;

class BitmapSaveTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final LoginMobileActivity activity;
    final String path;

    BitmapSaveTarget(LoginMobileActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        // The target only saves the image; nothing is displayed or passed back to the activity.
        FileStorageUtils.saveBitmapAsPng(resource, path, 70);
    }


}

/*
 * A Glide target that writes a loaded bitmap to the file path given at construction, by passing it
 * to FileStorageUtils.saveBitmapAsPng with the value 70.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.ixvifen.eaccount.utils.FileStorageUtils;

class BitmapSaveTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap>
{

    BitmapSaveTarget(LoginForPassWordActivity loginForPassWordActivity, String path)
    {
        activity = loginForPassWordActivity;
        filePath = path;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
    {
        // Runs once Glide has loaded the bitmap, and displays nothing.
        FileStorageUtils.saveBitmapAsPng(bitmap, filePath, 70);
    }

    final LoginForPassWordActivity activity;
    final String filePath;
}

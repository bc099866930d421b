/*
 * Receives the bitmap Glide loads for ShowIdCardImageActivity, widens the photo view to the screen
 * width with a height that keeps the aspect ratio, shows the image and stores it in the activity's
 * bitmap field for saving.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.graphics.Bitmap;

class FitWidthBitmapTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final ShowIdCardImageActivity activity;

    FitWidthBitmapTarget(ShowIdCardImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        int bitmapWidth = resource.getWidth();
        int bitmapHeight = resource.getHeight();
        int phoneWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The scale is phoneWidth / bitmapWidth: a 1000x600 image on a 1080-pixel screen gives
        // 1.08, so the height is 648, truncated by the int cast.
        int newHeight = (int) (bitmapHeight * (phoneWidth * 100f / bitmapWidth / 100f));
        activity.photoLayoutParams.width = phoneWidth;
        activity.photoLayoutParams.height = newHeight;
        activity.photoView.setLayoutParams(activity.photoLayoutParams);
        activity.photoView.setImageBitmap(resource);
        activity.bitmap = resource;
    }
}

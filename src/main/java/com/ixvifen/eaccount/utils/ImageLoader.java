/*
 * Loads any Glide model, such as a URL, into an ImageView as a center-cropped bitmap and shows the
 * given drawable resource on failure. loadRoundedImage adds a RoundedCornersTransformation, passed
 * roundedPx and 0, after the crop.
 */
package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

    public static  void loadImage(Context context,Object url,int error,ImageView view) {
        com.bumptech.glide.BitmapRequestBuilder<Object, android.graphics.Bitmap> builder = com.bumptech.glide.Glide.with(context).load(url).asBitmap();
        builder.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context)});
        builder.error(error);
        builder.into(view);
    }

    public static  void loadRoundedImage(Context context,Object url,int error,ImageView view,int roundedPx) {
        com.bumptech.glide.BitmapRequestBuilder<Object, android.graphics.Bitmap> builder = com.bumptech.glide.Glide.with(context).load(url).asBitmap();
        // Transformations run in the order given, so the corners are cut from the already cropped
        // image.
        builder.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),new RoundedCornersTransformation(context,roundedPx,0));
        builder.error(error);
        builder.into(view);
    }
}

/*
 * Used as a Glide transformation: transform paints the source through a shader onto a bitmap of
 * the same size, and getId gives the key Glide caches the result under.
 */
package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Clips a bitmap to a rectangle with rounded corners of the given radius, inset by margin on
 * every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        super(context);
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output keeps the source size; outWidth and outHeight are not used. A pooled bitmap
        // is reused when one is free; otherwise a new one is made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Only the rounded rectangle is painted, and the margin strip is left unpainted: width
        // 200, height 100 and margin 10 paint from 10,10 to 190,90.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Radius and margin are part of the id so transformations with other values do not share
        // cached results.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
    }
}

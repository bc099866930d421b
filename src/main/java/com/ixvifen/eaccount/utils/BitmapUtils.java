/*
 * Scales bitmaps so their shorter side matches a target pixel count, re-encodes them as JPEG at
 * falling quality, decodes images from content URIs and passes saving on to FileStorageUtils.
 * compressToLimit does the work for both presets: calcScale gives a divisor for both dimensions,
 * and the source is drawn into a new ARGB_8888 bitmap of that size, which is what gets returned.
 */
package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * 压缩最大为1M，怎么着都不会超过1080像素了.
     */
    public static Bitmap compress(Bitmap bitmap) {
        return compressToLimit(bitmap, 1024 * 1024, 1080);
    }

    /**
     * 压缩到很小，20k和480
     */
    public static Bitmap compressSmall(Bitmap bitmap) {
        return compressToLimit(bitmap, 20 * 1024, 480);
    }

    /**
     * 压缩到最大字节和最大像素
     */
    public static Bitmap compressToLimit(Bitmap bitmap, int maxBytes, int maxPixels) {
        int bytesRemaining = maxBytes;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Example: a 3000x4000 source with maxPixels 1080 gives a scale of about 2.78 and a
        // 1080x1440 bitmap, while a 540x960 source gives 0.5 and is enlarged to 1080x1920.
        float scale = calcScale(width, height, maxPixels);
        width = Math.round(width / scale);
        height = Math.round(height / scale);
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // A null source rect draws the whole source, stretched into the destination rect.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        // A negative value means the full-quality JPEG is larger than maxBytes, which starts the
        // loop below.
        bytesRemaining -= bytes.length;

        // Quality steps down by 10 to 0 at the lowest, the smallest the encoder takes.
        while (bytesRemaining < 0 && quality >= 0) {
            baos.reset();
            newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bytes = baos.toByteArray();

            quality -= 10;
            bytesRemaining = maxBytes - bytes.length;
        }

        return newBitmap;
    }

    /**
     * uri转bitmap
     *
     * @param uri     the URI
     * @param context the Context
     * @return bitmap
     */
    public static Bitmap decodeUri(Uri uri, Context context) {
        Bitmap bitmap = null;
        try (InputStream stream = context
                .getContentResolver().openInputStream(uri)) {
            // decodeStream returns null when the data is not a decodable image, and an unopenable
            // URI is caught below, so the method returns null in both cases.
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 比例缩放
     *
     * @param width    图片宽
     * @param height   图片高
     * @param minPixel 缩放到的最小像素值.
     * @return 缩放比例
     */
    private static float calcScale(int width, int height, int minPixel) {
        float scale = 1f;
        int small = Math.min(width, height);
        // Equals small / minPixel, e.g. 720 over 480 gives 1.5; a zero side gives 0, which is
        // replaced by 1 so the size is left as it is.
        scale = small * 100f / minPixel / 100.0f;
        if (scale <= 0) {
            scale = 1;
        }
        return scale;
    }

    public static void saveBitmap(Bitmap bitmap, String file, int quality) {
        FileStorageUtils.saveBitmapAsPng(bitmap, file, quality);
    }
}

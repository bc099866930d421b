/*
 * Writes a bitmap to a file at full quality in a chosen format. The path overload turns the path
 * into a File and never recycles, and the File overload does the actual work, returning true only
 * when compression reports success.
 */
package camera.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述: bitmap 工具类，对bitmap进行保存
 */
public class BitmapUtils {

    /**
     * 把bitmap保存到file中
     * @param bitmap          bitmap
     * @param savePath        文件保存路径
     * @param format          format
     */
    public static boolean saveBitmap(Bitmap bitmap, String savePath, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, StorageUtils.toFile(savePath), format, false);
    }

    /**
     * 把bitmap保存到file中
     * @param bitmap          bitmap
     * @param file            文件
     * @param format          format
     * @param recycle          recycle
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle){
        boolean result = false;
        // A null or zero-sized bitmap, or a file that StorageUtils cannot prepare, returns false
        // before any stream is opened.
        if (isBitmapEmpty(bitmap) || !StorageUtils.prepareFile(file)) {
            return result;
        }
        System.out.println(bitmap.getWidth() + ", " + bitmap.getHeight());
        BufferedOutputStream bufferedOutputStream = null;
        try{
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the top of the 0 to 100 range that compress accepts, and result is
            // compress's own success flag.
            result = bitmap.compress(format, 100, bufferedOutputStream);
            // Recycling waits until compress has returned, because the pixels are read while
            // writing; when recycle is true the caller must not use the bitmap again.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e){
            e.printStackTrace();
        } finally{
            // Closing in finally releases the file handle whether compress succeeded, returned
            // false or the stream failed to open.
            StorageUtils.close(bufferedOutputStream);
        }
        return result;
    }

    private static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

}

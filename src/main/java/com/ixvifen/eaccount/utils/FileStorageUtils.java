/*
 * Builds the app's file locations and writes images into them. Paths hang off the external storage
 * root, which getExternalRootPath caches with a trailing slash. getAppRootDir, getImageCacheDir
 * and getLogDir each cache a string on first call by appending a subfolder ending in "/". Capture
 * files go in the activity's external cache directory, named by timestamp. The update APK goes in
 * an APK folder under the root, and cached images go in img_cache beside a .nomedia marker. The
 * save methods write JPEG or PNG bitmaps and print failures instead of throwing them.
 */
package com.ixvifen.eaccount.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvifen.eaccount.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * APP文件存储管理
 */
public class FileStorageUtils {

    /**
     * appRootDir, externalRootPath, imageCacheDir and logDir are filled on first use and never
     * recomputed; apkDir and lastImagePath are overwritten each time their getters run.
     */
    private static String appRootDir;
    private static String externalRootPath;
    private static String imageCacheDir;
    private static String logDir;
    private static String apkDir;
    private static String lastImagePath;

    public static String createImageFilePath(Activity activity) {

        // The name has one-second resolution, so two calls within the same second return the same
        // path.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        File cambrionPath = activity.getExternalCacheDir();

        if(cambrionPath != null) {
            return new File(cambrionPath, fileName).getPath();
        }

        // Null when the external cache is unavailable, so callers must check before using the
        // path.
        return null;
    }

    public static String createVideoFilePath(Activity activity) {

        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
        File cambrionPath = activity.getExternalCacheDir();

        if(cambrionPath != null) {
            return new File(cambrionPath, fileName).getPath();
        }

        return null;
    }

    public static String getApkFileName() {
        return "eaccount.apk";
    }

    public static String getApkDir() {
        // getAppRootDir ends in "/", so this is the root followed by APK/; mkdirs creates any
        // missing parent folders too.
        File file = new File(FileStorageUtils.getAppRootDir() + "APK/");
        if(!file.exists()) {
            file.mkdirs();
        }

        apkDir = file.getPath();
        return apkDir;
    }

    public static String getAppRootDir() {
        if (appRootDir != null) {
            return appRootDir;
        }

        appRootDir = getExternalRootPath() + "zhuyun/eaccount/";
        return appRootDir;
    }

    public static String getImageCacheDir() {
        if(imageCacheDir != null) {
            return imageCacheDir;
        }

        imageCacheDir = getAppRootDir() + "img_cache/";
        return imageCacheDir;
    }

    public static String getLogDir() {
        if(logDir != null) {
            return logDir;
        }

        logDir = getAppRootDir() + "log/";
        return logDir;
    }


    /**
     * 获取SDCARD 路径，确保以“/”结尾
     */
    public static String getExternalRootPath() {
        if (externalRootPath != null) {
            return externalRootPath;
        }

        // The normalized trailing slash lets every other getter append subfolder names by plain
        // string concatenation.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!path.endsWith("/")) {
            path = path + "/";
        }

        externalRootPath = path;
        return externalRootPath;
    }

    /**
     * 从缓存中直接取 图片
     * */
    public static String getImageCachePath(String name) {
        // Example: name "share" becomes img_cache/share.jpg. Only the folder and the marker are
        // created here, not the image file itself.
        name += ".jpg";
        File dir = new File(getImageCacheDir());
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // A .nomedia file makes the media scanner skip this folder, which keeps cached images out
        // of the gallery.
        File file = new File(dir, ".nomedia");
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File shareFile = new File(dir, name);
        lastImagePath = shareFile.getPath();
        return lastImagePath;
    }

    public static String getApkFilePath() {
        return new File(getApkDir(), getApkFileName()).getPath();
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // Gallery images go to a folder named by a string resource, directly under external
        // storage; mkdir creates only that last level.
        File appDir = new File(Environment
                .getExternalStorageDirectory(), context.getString(R.string.picture_save_dir));
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp makes name clashes between saves unlikely.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // closeQuietly in the finally block covers the path where compress or flush throws
            // before this close.
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

        // save image to the gallery
        try {
            // This runs even if the write above failed; a missing file then shows up here as
            // FileNotFoundException.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // scan the image file to make it show on the gallery
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getPath())));

    }

    /**
     * Broadcasts a scan request for the cached image named fileName, then deletes the file; it
     * does nothing if the file is absent. The getImageCachePath call also creates the cache folder
     * and marker as a side effect.
     */
    public static void scanAndDeleteFile(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        String nowPicPath = FileStorageUtils.getImageCachePath(fileName);
        File file = new File(nowPicPath);
        if(!file.exists()) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

        file.delete();
    }

    /**
     * PNG is lossless, and Bitmap.compress ignores quality for it. OutOfMemoryError is caught, so
     * a failed write of a very large bitmap is only printed.
     */
    public static void saveBitmapAsPng(Bitmap bitmap, String file, int quality) {
        File appFile = new File(file);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(appFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Closes a stream left open by a failed write; closing one already closed does nothing.
     */
    private static void closeQuietly(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

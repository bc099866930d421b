/*
 * Checks the server for a minimum client version, then downloads and installs an updated APK.
 * checkVersionAsync runs VersionCheckTask on the application's thread pool. checkVersionOnServer
 * either sends a request whose VersionCheckCallback later posts FORCE_TO_UPDATE_APP or
 * FORCE_TO_UPDATE_COMPLETED to the given Handler, or posts COMPLETED at once when no company flag
 * is stored. downloadApk queues the link held in VersionInfo, so a version reply must have filled
 * it first. installApk opens the file at the same FileStorageUtils path, but only if its package
 * name and signatures match the running app.
 */
package com.ixvifen.eaccount.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.version.CheckClientVersionReq;
import com.ixvifen.eaccount.proto.version.CheckClientVersionRsp;

import java.io.File;
import java.util.Arrays;

public class AppUpdateUtils {

    /**
     * Message codes sent to the caller's Handler: 1000 asks for a forced update; 1001 is sent when
     * the check is skipped, fails, or finds the installed version high enough.
     */
    public static final int FORCE_TO_UPDATE_APP = 1000;
    public static final int FORCE_TO_UPDATE_COMPLETED = 1001;

    public static void checkVersionAsync(Handler handler) {
        EAccoutApplication.getInstance().getThreadPoolExecutor().execute(new VersionCheckTask(handler));
    }

    static void checkVersionOnServer(Handler handler) {
        CheckClientVersionReq req = new CheckClientVersionReq();
        req.deviceOs = "android";

        PreferenceStore preferenceStore = new PreferenceStore(EAccoutApplication.getInstance());
        // Without this stored flag no request is made, and the caller is told the check completed.
        boolean hasCompany = preferenceStore.getBoolean("key.has.comapny");

        if (hasCompany) {
            // Base URL index 2 is passed to HttpConnector; the reply is parsed as
            // CheckClientVersionRsp and handed to VersionCheckCallback.
            HttpConnector.request(ApiPaths.serverVersion,
                    req,
                    "POST",
                    HttpConnector.getBaseUrl(2),
                    CheckClientVersionRsp.class,
                    new VersionCheckCallback(handler));
        } else {
            Message.obtain(handler, FORCE_TO_UPDATE_COMPLETED).sendToTarget();
        }
    }

    /**
     * Returns the DownloadManager id of the queued download, or -1 when building or queueing the
     * request throws.
     */
    public static long downloadApk() {
        DownloadManager downloadManager = (DownloadManager) EAccoutApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            String url = VersionInfo.getInstance().getDownloadLink();
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                    DownloadManager.Request.NETWORK_MOBILE);
            request.allowScanningByMediaScanner();
            // This is the same file installApk later opens, so both must keep using
            // FileStorageUtils.getApkFilePath.
            request.setDestinationUri(Uri.fromFile(new File(FileStorageUtils.getApkFilePath())));
            request.setVisibleInDownloadsUi(true);
            request.setTitle("");
            request.setDescription("");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");

            return downloadManager.enqueue(request);
        }
        catch(Exception exc) {
            return -1L;
        }
    }

    /**
     * Launches the system installer for the downloaded APK. It returns without action if the
     * archive fails matchesInstalledApp, and only logs if no activity handles the view intent.
     */
    public static void installApk() {
        try {
            Intent intent = new Intent();
            // NEW_TASK is required because the intent is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");

            File file = new File(FileStorageUtils.getApkFilePath());
            Context context = EAccoutApplication.getInstance();

            if(AppConfig.debugEnabled) {
                Log.i("SettingsUtils", "apk: " + file.getPath() + "; " + Uri.fromFile(file).toString());
            }

            if (!matchesInstalledApp(context, file)) {
                Log.w("SettingsUtils", "apk package or signature does not match the installed app");
                return;
            }

            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string must match the provider declared for this app, or
                // getUriForFile throws.
                Uri apkUri = FileProvider.getUriForFile(context, "com.ixvifen.eaccount.FileProvider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            EAccoutApplication.getInstance().startActivity(intent);
        }
        catch(ActivityNotFoundException anfe) {
            Log.e("SettingsUtils", "", anfe);
        }
    }

    /**
     * True only when the archive parses, declares this app's package name, and carries a signature
     * array equal element by element to the installed one; a failed lookup gives false.
     */
    private static boolean matchesInstalledApp(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Compares each download-complete broadcast with one stored download id and calls
 * AppUpdateUtils.installApk on a match.
 */
package com.ixvifen.eaccount.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the install once the update download queued under downloadId has finished.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Shared across the process; -1 until a download id is stored here.
     */
    public static long downloadId = -1L;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == downloadId) {
            AppUpdateUtils.installApk();
        }
    }
}

package com.ixvifen.eaccount.utils;

import android.app.Activity;

import com.ixvifen.eaccount.R;
import com.evvemex.vincent.utils.FileUtils;

/**
 * Runs the copy of R.raw.actions with sourcePath. On finish, FaceCopyListener uses activity and
 * targetPath.
 */
class FaceCopyTask implements Runnable {

    final AuthHelper authHelper;
    final Activity activity;
    final String sourcePath;
    final String targetPath;

    FaceCopyTask(AuthHelper authHelper, Activity activity, String sourcePath, String targetPath) {
        this.authHelper = authHelper;

        this.activity = activity;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        FileUtils.copyFileFromRawToOthers(activity, R.raw.actions,
                sourcePath, new FaceCopyListener(this));
    }
}

/*
 * Copies the bundled R.raw.actions resource to modelPath and, once the copy finishes, starts face
 * authentication through a FaceCopyListener that points back at this task. The copy runs on
 * whichever thread calls run, and the final fields fix the activity and session at construction.
 */
package com.ixvifen.eaccount.utils;

import android.app.Activity;

import com.ixvifen.eaccount.R;
import com.evvemex.vincent.utils.FileUtils;

/**
 * Runs the copy of R.raw.actions to modelPath. On finish, FaceCopyListener uses activity and
 * session.
 */
class FaceCopyTask implements Runnable {

    final AuthHelper authHelper;
    final Activity activity;
    final String modelPath;
    final String session;

    FaceCopyTask(AuthHelper authHelper, Activity activity, String modelPath, String session) {
        this.authHelper = authHelper;

        this.activity = activity;
        this.modelPath = modelPath;
        this.session = session;
    }

    @Override
    public void run() {
        FileUtils.copyFileFromRawToOthers(activity, R.raw.actions,
                modelPath, new FaceCopyListener(this));
    }
}

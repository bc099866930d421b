/*
 * Callback for the raw-resource copy started by FaceCopyTask. Only a finished copy has an effect:
 * it starts "face" authentication with the task's activity and session, while start and error do
 * nothing.
 */
package com.ixvifen.eaccount.utils;

import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.evvemex.vincent.utils.FileUtils;

class FaceCopyListener implements FileUtils.CopyFileListener {

    final FaceCopyTask task;

    FaceCopyListener(FaceCopyTask task) {
        this.task = task;
    }

    @Override
    public void startCopy() {

    }

    @Override
    public void finish() {
        //复制完毕，启动人脸认证
        AuthLauncher.startAuthWithSession(task.activity, "face", task.session);
    }

    @Override
    public void error(Exception exc) {

    }
}

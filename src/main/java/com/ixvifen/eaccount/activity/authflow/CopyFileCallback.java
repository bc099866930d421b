package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.evvemex.vincent.utils.FileUtils;

class CopyFileCallback implements FileUtils.CopyFileListener {

    final CopyFaceFileTask owner;

    CopyFileCallback(CopyFaceFileTask copyFaceFileTask) {
        this.owner = copyFaceFileTask;
    }

    @Override
    public void startCopy() {

    }

    @Override
    public void finish() {
        // Runs once the raw portrait has been copied. The owner's showHint picks type 10001 when
        // true and 20001 when false. startCopy does nothing.
        if (owner.showHint) {
            AuthLauncher.startAuthByType10001(owner.host.baseActivity, "face");
        } else {
            AuthLauncher.startAuthByType20001(owner.host.baseActivity, "face");
        }
    }

    @Override
    public void error(Exception e) {
        // The check cannot start without the portrait; the host's message 4 shows why.
        owner.host.getHandler().obtainMessage(4, "人脸资源准备失败").sendToTarget();
    }
}

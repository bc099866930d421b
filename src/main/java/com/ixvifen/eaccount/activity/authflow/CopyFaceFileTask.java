/*
 * Runnable that copies the raw portrait resource to filePath, using the fragment's activity as
 * context. CopyFileCallback reads host and showHint afterwards to pick which face auth type to
 * start.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.R;
import com.evvemex.vincent.utils.FileUtils;

class CopyFaceFileTask implements Runnable {

    final AuthFragment host;

    final String filePath;

    final boolean showHint;

    CopyFaceFileTask(AuthFragment authFragment, String faceBasePath, boolean needShowHint) {
        this.host = authFragment;
        this.filePath = faceBasePath;
        this.showHint = needShowHint;
    }

    @Override
    public void run() {
        FileUtils.copyFileFromRawToOthers(host.getActivity(), R.raw.portrait2, filePath, new CopyFileCallback(this));
    }
}

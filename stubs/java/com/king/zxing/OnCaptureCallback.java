// Stand-in for the QR scanning library's OnCaptureCallback (com.king.zxing): receives each decoded text.
package com.king.zxing;

public interface OnCaptureCallback {
    /**
     * Called on the main thread with the decoded text; true means the caller handled it.
     */
    boolean onResultCallback(String result);
}

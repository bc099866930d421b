// Stand-in for the QR scanning library's obfuscated alias n of OnCaptureCallback (com.king.zxing).
package com.king.zxing;

public interface n extends OnCaptureCallback {
}

// Stand-in for the QR scanning library's obfuscated alias f of CaptureHelper (com.king.zxing).
package com.king.zxing;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class f extends CaptureHelper {

    public f(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        super(activity, surfaceView, viewfinderView);
    }

    /**
     * Same as setOnCaptureCallback.
     */
    public void a(n callback) {
        setOnCaptureCallback(callback);
    }

    /**
     * Same as onTouchEvent.
     */
    public boolean a(MotionEvent event) {
        return onTouchEvent(event);
    }
}

// Stand-in for the QR scanning library's CaptureHelper (com.king.zxing): previews the camera on a SurfaceView and decodes each preview frame with zxing; with no camera it decodes a picture handed to it instead.
package com.king.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureHelper";
    private static CaptureHelper resumed;

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final AtomicBoolean decoding = new AtomicBoolean(false);

    private OnCaptureCallback onCaptureCallback;
    private ExecutorService decodeExecutor;
    private Camera camera;
    private boolean hasSurface;
    private String lastResult;
    private boolean playBeep;
    private boolean vibrate;
    private boolean continuousScan;
    private boolean supportZoom;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        // The app scans QR codes only; other formats would misread parts of a QR code as barcodes.
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE)));
    }

    public void setOnCaptureCallback(OnCaptureCallback callback) {
        this.onCaptureCallback = callback;
    }

    /**
     * Prepares the decoding thread.
     */
    public void onCreate() {
        hasSurface = false;
        decodeExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Opens the camera once the preview surface exists.
     */
    public void onResume() {
        resumed = this;
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    /**
     * Closes the camera.
     */
    public void onPause() {
        if (resumed == this) {
            resumed = null;
        }
        closeCamera();
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
    }

    /**
     * Stops the decoding thread.
     */
    public void onDestroy() {
        if (resumed == this) {
            resumed = null;
        }
        closeCamera();
        if (decodeExecutor != null) {
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
    }

    /**
     * Zoom gestures are not supported; the event is left to the caller.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Beep after a result (the stand-in has no sound).
     */
    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    /**
     * Vibrate after a result (the stand-in does not vibrate).
     */
    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * Continuous scan: the same text is delivered again when scanned again.
     */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    /**
     * Zoom support (not available in the stand-in).
     */
    public CaptureHelper supportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Decodes one NV21 preview frame of the open camera; frames that arrive while one is being
     * decoded are dropped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height, false);
    }

    /**
     * Hands a picture (on the main thread) to the scanner on screen when it has no camera open, as on
     * a device without one: its luminance is decoded like a preview frame.
     */
    public static void scanPicture(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luminance[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        if (resumed != null && resumed.camera == null) {
            resumed.decodeFrame(luminance, width, height, true);
        }
    }

    /**
     * A picture is first read as a plain code image (the code alone on a clean background), as the
     * finder search of a camera frame misses some clean codes; then as a frame.
     */
    private void decodeFrame(final byte[] data, final int width, final int height, final boolean picture) {
        if (decodeExecutor == null || !decoding.compareAndSet(false, true)) {
            return;
        }
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PlanarYUVLuminanceSource source =
                            new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    if (picture) {
                        try {
                            deliver(new QRCodeReader().decode(bitmap,
                                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
                            return;
                        } catch (ReaderException e) {
                            // Not a plain code image: read it as a frame.
                        }
                    }
                    Result result = reader.decodeWithState(bitmap);
                    deliver(result.getText());
                } catch (NotFoundException e) {
                    // No code in this frame.
                } catch (RuntimeException e) {
                    Log.w(TAG, "decode failed", e);
                } finally {
                    reader.reset();
                    decoding.set(false);
                }
            }
        });
    }

    private void deliver(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!continuousScan && text.equals(lastResult)) {
                    return;
                }
                lastResult = text;
                if (onCaptureCallback != null && !activity.isFinishing()) {
                    onCaptureCallback.onResultCallback(text);
                }
            }
        });
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            if (Camera.getNumberOfCameras() == 0) {
                Log.w(TAG, "no camera available");
                return;
            }
            camera = Camera.open();
            if (camera == null) {
                Log.w(TAG, "no back camera available");
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "camera could not be opened", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

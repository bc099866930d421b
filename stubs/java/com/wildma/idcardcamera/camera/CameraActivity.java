// Stand-in for the ID-card camera library's CameraActivity (com.wildma.idcardcamera.camera, a camera screen): a camera preview whose shutter saves the current preview frame as the card picture.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.IOException;

import camera.config.CameraConfig;
import camera.util.BitmapUtils;

public class CameraActivity extends Activity implements View.OnClickListener, Camera.PreviewCallback {
    /**
     * Request code the screen is started with.
     */
    public static final int REQUEST_CODE = 17;
    /**
     * Result code of a taken picture; its path is in the result intent.
     */
    public static final int RESULT_CODE = 18;
    private static final String TAKE_TYPE = "take_type";
    private static final String IMAGE_PATH = "image_path";

    private SurfaceView preview;
    private Camera camera;

    /**
     * Opens the camera screen for one side of the card (1 front, 2 back).
     */
    public static void toCameraActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds only a bare preview and one shutter button, with no card outline or crop frame
        // like the one the library's screen shows.
        FrameLayout root = new FrameLayout(this);
        preview = new SurfaceView(this);
        root.addView(preview);
        Button shutter = new Button(this);
        shutter.setId(android.R.id.button1);
        shutter.setText("拍照");
        shutter.setOnClickListener(this);
        root.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The shutter takes the next preview frame. */
    @Override
    public void onClick(View v) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Saves the whole, uncropped preview frame and returns at once, whereas the library's screen
     * crops the picture to the card frame and asks the user to confirm it first.
     */
    @Override
    public void onPreviewFrame(byte[] nv21, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String path = CameraConfig.DIR_PATH + (getIntent().getIntExtra(TAKE_TYPE, 1) == 1 ? "front_" : "back_")
                + System.currentTimeMillis() + ".jpg";
        if (BitmapUtils.saveBitmap(toBitmap(nv21, size.width, size.height), path, Bitmap.CompressFormat.JPEG)) {
            setResult(RESULT_CODE, new Intent().putExtra(IMAGE_PATH, path));
        }
        finish();
    }

    /** An NV21 frame (full-size Y plane, then interleaved V/U at half size) as an ARGB bitmap. */
    private static Bitmap toBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (nv21[y * width + x] & 0xff) - 16;
                int uv = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(1.164f * luma + 1.596f * v);
                int g = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                int b = clamp(1.164f * luma + 2.018f * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}

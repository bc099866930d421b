// Stand-in for the face SDK's camera helper: opens a camera2 device, previews on a TextureView and hands YUV frames to the listener; with no camera it plays the pictures handed to showPictures as frames, else reports an error.
package com.evvemex.vincent.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.evvemex.vincent.utils.Camera2Listener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Camera2Helper {
    private final Camera2Listener camera2Listener;
    private final Point maxPreviewSize;
    private final Point minPreviewSize;
    private final String specificCameraId;
    private final Activity context;
    private final TextureView textureView;
    private final int rotation;

    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private String cameraId;
    private Size previewSize;
    private boolean opening;
    private byte[] y;
    private byte[] u;
    private byte[] v;
    private Thread player;

    /** Pictures that stand for the camera where the device has none (e.g. under Robolectric). */
    private static volatile Bitmap[] pictures = new Bitmap[0];
    private static volatile long pictureMillis;

    /**
     * Hands pictures to the helpers started where no camera exists: each is shown for millisEach
     * as preview frames (ten a second), the last one until stop or until other pictures are handed.
     */
    public static void showPictures(long millisEach, Bitmap... frames) {
        pictureMillis = millisEach;
        pictures = frames;
    }

    private Camera2Helper(Builder builder) {
        this.camera2Listener = builder.camera2Listener;
        this.maxPreviewSize = builder.maxPreviewSize;
        this.minPreviewSize = builder.minPreviewSize;
        this.specificCameraId = builder.specificCameraId;
        this.context = builder.context;
        this.textureView = builder.textureView;
        this.rotation = builder.rotation;
    }

    /**
     * Opens the camera (the specific id when present, else the first one). Does nothing while a
     * camera is open or opening.
     */
    public synchronized void start() {
        if (cameraDevice != null || opening || player != null) {
            return;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager == null ? new String[0] : manager.getCameraIdList();
            if (ids.length == 0 && pictures.length > 0) {
                playPictures();
                return;
            }
            if (ids.length == 0) {
                notifyError(new IllegalStateException("no camera available"));
                return;
            }
            cameraId = Arrays.asList(ids).contains(specificCameraId) ? specificCameraId : ids[0];
            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            previewSize = choosePreviewSize(characteristics);
            backgroundThread = new HandlerThread("Camera2Helper");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
            opening = true;
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    synchronized (Camera2Helper.this) {
                        opening = false;
                        cameraDevice = camera;
                        startPreview(camera, characteristics);
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    synchronized (Camera2Helper.this) {
                        opening = false;
                        camera.close();
                        cameraDevice = null;
                    }
                    if (camera2Listener != null) {
                        camera2Listener.onCameraClosed();
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    synchronized (Camera2Helper.this) {
                        opening = false;
                        camera.close();
                        cameraDevice = null;
                    }
                    notifyError(new IllegalStateException("camera error " + error));
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            opening = false;
            notifyError(e);
        }
    }

    /**
     * Closes the camera; start opens it again.
     */
    public synchronized void stop() {
        boolean wasOpen = cameraDevice != null || player != null;
        if (player != null) {
            player.interrupt();
            player = null;
        }
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (wasOpen && camera2Listener != null) {
            camera2Listener.onCameraClosed();
        }
    }

    public synchronized void release() {
        stop();
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    private void startPreview(final CameraDevice camera, CameraCharacteristics characteristics) {
        try {
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                    ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    deliverFrame(reader);
                }
            }, backgroundHandler);
            final List<Surface> surfaces = new ArrayList<>();
            surfaces.add(imageReader.getSurface());
            if (textureView != null && textureView.isAvailable()) {
                SurfaceTexture texture = textureView.getSurfaceTexture();
                texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                surfaces.add(new Surface(texture));
            }
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            boolean front = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            int sensorOrientation = sensor == null ? 0 : sensor;
            int degrees = rotation * 90;
            int displayOrientation = front ? (360 - (sensorOrientation + degrees) % 360) % 360
                    : (sensorOrientation - degrees + 360) % 360;
            if (camera2Listener != null) {
                camera2Listener.onCameraOpened(camera, cameraId, previewSize, displayOrientation, front);
            }
            camera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    synchronized (Camera2Helper.this) {
                        if (cameraDevice == null) {
                            session.close();
                            return;
                        }
                        captureSession = session;
                        try {
                            CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                            for (Surface surface : surfaces) {
                                request.addTarget(surface);
                            }
                            session.setRepeatingRequest(request.build(), null, backgroundHandler);
                        } catch (CameraAccessException | RuntimeException e) {
                            notifyError(e);
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    notifyError(new IllegalStateException("capture session not configured"));
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            notifyError(e);
        }
    }

    /** Plays the handed pictures as a front camera (id "1", mirrored, upright) on its own thread. */
    private void playPictures() {
        final Bitmap[] frames = pictures;
        final long each = Math.max(1, pictureMillis);
        cameraId = "1";
        previewSize = new Size(frames[0].getWidth() & ~1, frames[0].getHeight() & ~1);
        if (camera2Listener != null) {
            camera2Listener.onCameraOpened(null, cameraId, previewSize, 0, true);
        }
        player = new Thread(new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                try {
                    while (frames == pictures && !Thread.currentThread().isInterrupted()) {
                        int index = (int) Math.min(frames.length - 1, (System.currentTimeMillis() - begin) / each);
                        deliverPicture(frames[index]);
                        Thread.sleep(100);
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }, "Camera2Helper");
        player.setDaemon(true);
        player.start();
    }

    /**
     * Sends a picture as a YUV_420_888 frame the way phones give it: a full Y plane, and U and V
     * planes with a pixel stride of 2 over one interleaved V/U buffer (JPEG's full-range YCbCr).
     */
    private void deliverPicture(Bitmap picture) {
        int width = previewSize.getWidth();
        int height = previewSize.getHeight();
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yPlane = new byte[width * height];
        byte[] vu = new byte[width * height / 2 + 1];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = argb[row * width + col];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                yPlane[row * width + col] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                if (row % 2 == 0 && col % 2 == 0) {
                    int at = (row / 2) * width + col;
                    vu[at] = (byte) clamp(Math.round(0.5 * r - 0.418688 * g - 0.081312 * b + 128));
                    vu[at + 1] = (byte) clamp(Math.round(-0.168736 * r - 0.331264 * g + 0.5 * b + 128));
                }
            }
        }
        if (camera2Listener != null) {
            camera2Listener.onPreview(yPlane, Arrays.copyOfRange(vu, 1, vu.length),
                    Arrays.copyOfRange(vu, 0, vu.length - 1), previewSize, width);
        }
    }

    private static int clamp(long value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    private void deliverFrame(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer yBuffer = planes[0].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            if (y == null || y.length != yBuffer.remaining()) {
                y = new byte[yBuffer.remaining()];
                u = new byte[uBuffer.remaining()];
                v = new byte[vBuffer.remaining()];
            }
            yBuffer.get(y);
            uBuffer.get(u, 0, Math.min(u.length, uBuffer.remaining()));
            vBuffer.get(v, 0, Math.min(v.length, vBuffer.remaining()));
            if (camera2Listener != null) {
                camera2Listener.onPreview(y, u, v, previewSize, planes[0].getRowStride());
            }
        } finally {
            image.close();
        }
    }

    /**
     * The largest YUV output size inside the min and max bounds, else the largest one offered.
     */
    private Size choosePreviewSize(CameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.YUV_420_888);
        Size fallback = new Size(minPreviewSize != null ? minPreviewSize.x : 1280,
                minPreviewSize != null ? minPreviewSize.y : 720);
        if (sizes == null || sizes.length == 0) {
            return fallback;
        }
        Size best = null;
        Size largest = sizes[0];
        for (Size size : sizes) {
            long area = (long) size.getWidth() * size.getHeight();
            if (area > (long) largest.getWidth() * largest.getHeight()) {
                largest = size;
            }
            boolean fitsMax = maxPreviewSize == null
                    || (size.getWidth() <= maxPreviewSize.x && size.getHeight() <= maxPreviewSize.y);
            boolean fitsMin = minPreviewSize == null
                    || (size.getWidth() >= minPreviewSize.x && size.getHeight() >= minPreviewSize.y);
            if (fitsMax && fitsMin && (best == null || area > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    private void notifyError(Exception e) {
        if (camera2Listener != null) {
            camera2Listener.onCameraError(e);
        }
    }

    public static final class Builder {
        private Camera2Listener camera2Listener;
        private Point maxPreviewSize;
        private Point minPreviewSize;
        private String specificCameraId;
        private Activity context;
        private TextureView textureView;
        private Point previewViewSize;
        private int rotation;

        public Builder cameraListener(Camera2Listener listener) {
            this.camera2Listener = listener;
            return this;
        }

        public Builder maxPreviewSize(Point size) {
            this.maxPreviewSize = size;
            return this;
        }

        public Builder minPreviewSize(Point size) {
            this.minPreviewSize = size;
            return this;
        }

        public Builder specificCameraId(String cameraId) {
            this.specificCameraId = cameraId;
            return this;
        }

        public Builder context(Activity context) {
            this.context = context;
            return this;
        }

        public Builder previewOn(TextureView textureView) {
            this.textureView = textureView;
            return this;
        }

        public Builder previewViewSize(Point size) {
            this.previewViewSize = size;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Camera2Helper build() {
            return new Camera2Helper(this);
        }
    }
}

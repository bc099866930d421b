/*
 * Drives a front-camera preview and a MediaRecorder that writes to videoPath. The camera opens
 * when the surface is created and closes when it is destroyed. startRecording unlocks the camera,
 * starts the recorder and posts a tick every 100 ms; the tick reports elapsed time and stops the
 * recording at maxDuration. Stopping by call, by the file-size info event or by a recorder error
 * all go through releaseRecorder, which gives the camera back to this class. release clears the
 * callback before stopping, so the stop it triggers reports nothing.
 */
package com.ixvifen.eaccount.recordlib;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Records a video from the front camera into a file while previewing on a SizeSurfaceView.
 * Progress and the end of recording are reported to the RecordCallback on the main thread.
 */
public class RecordController implements SurfaceHolder.Callback, MediaRecorder.OnInfoListener,
        MediaRecorder.OnErrorListener {

    /** Interval of the onRecording ticks, in milliseconds. */
    private static final int TICK_MILLIS = 100;

    private final Activity activity;
    private final String videoPath;
    private final SizeSurfaceView surfaceView;
    /** Cleared by release(); RecordingProgressTask reads it when it runs. */
    RecordCallback callback;

    /**
     * Ticks are posted to the main looper, and info and error events are moved to the UI thread,
     * so stopRecord runs there on those paths.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    /**
     * Stays -1 until openCamera picks a camera; profile and the orientation helpers read it.
     */
    private int cameraId = -1;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private long startTime;
    /**
     * 0 means no file-size limit is set on the recorder.
     */
    private long maxFileSize;
    /**
     * In milliseconds; 0 or less means no time limit.
     */
    private int maxDuration;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            // Example: if recording started at 10,000 ms, a tick at 15,100 ms reports 5,100, and
            // with maxDuration 5,000 the recording stops.
            int elapsed = (int) (System.currentTimeMillis() - startTime);
            // tick already runs on the main thread, so runOnUiThread runs the task at once; if the
            // callback stops the recording, the check below sees it.
            activity.runOnUiThread(new RecordingProgressTask(RecordController.this, elapsed));
            if (recording && maxDuration > 0 && elapsed >= maxDuration) {
                // The callback did not stop at the limit, so the recording ends here.
                stopRecord(true);
            } else if (recording) {
                // Reposted only while recording, so the tick chain ends by itself once stopRecord
                // clears the flag.
                mainHandler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public RecordController(Activity activity, String videoPath, SizeSurfaceView surfaceView, RecordCallback callback) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.surfaceView = surfaceView;
        this.callback = callback;
        // Ties opening and closing the camera to the surface's lifecycle.
        surfaceView.getHolder().addCallback(this);
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        if (recording) {
            return;
        }
        // Opens the camera here if the surface callback has not, or if a failed reconnect released
        // it.
        if (camera == null) {
            openCamera();
        }
        if (camera == null) {
            notifyError();
            return;
        }
        try {
            // The camera must be unlocked before MediaRecorder.setCamera; releaseRecorder
            // reconnects it afterwards.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The sources must be set before setProfile, and setProfile before the output file and
            // limits, to follow MediaRecorder's required call order.
            mediaRecorder.setProfile(profile());
            mediaRecorder.setOutputFile(videoPath);
            if (maxFileSize > 0) {
                mediaRecorder.setMaxFileSize(maxFileSize);
            }
            // The orientation hint stores rotation metadata in the file so players can show the
            // video upright.
            mediaRecorder.setOrientationHint(orientationHint());
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.setOnErrorListener(this);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // Resets the recorder and reconnects the camera so a later attempt can start again.
            releaseRecorder();
            notifyError();
            return;
        }
        // recording is set only after start succeeds, so stopRecord never calls stop on a recorder
        // that was not started.
        recording = true;
        startTime = System.currentTimeMillis();
        if (callback != null) {
            callback.startRecord();
        }
        mainHandler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * Stops the recording. With notify, a complete file is handed to onRecordFinish; a recording
     * that produced no usable data is deleted and reported through onRecordError.
     */
    public void stopRecord(boolean notify) {
        if (!recording) {
            return;
        }
        recording = false;
        // Removes any pending tick so no progress arrives after the stop.
        mainHandler.removeCallbacks(tick);
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when stopped right after starting; the file is then treated as unusable.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        releaseRecorder();
        if (!saved) {
            // The unusable file is deleted so callers never receive it.
            new File(videoPath).delete();
        }
        if (notify && callback != null) {
            if (saved) {
                callback.onRecordFinish(videoPath);
            } else {
                callback.onRecordError();
            }
        }
    }

    public void release() {
        // Cleared first so the stop below, and any progress task already queued, report nothing.
        callback = null;
        stopRecord(false);
        releaseCamera();
        surfaceView.getHolder().removeCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview surface is gone, so any recording is stopped without reporting and the
        // camera is freed; surfaceCreated opens it again.
        stopRecord(false);
        releaseCamera();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only the file-size limit ends the recording here; other info events are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A recording stopped at the size limit is reported as finished, with its
                    // file.
                    stopRecord(true);
                }
            });
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops without notifying, so onRecordError is reported only once, by notifyError
                // below.
                stopRecord(false);
                notifyError();
            }
        });
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return;
        }
        // Falls back to camera 0 when no front-facing camera exists.
        cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(displayOrientation());
            CamcorderProfile profile = profile();
            surfaceView.setVideoSize(profile.videoFrameHeight, profile.videoFrameWidth);
            surfaceView.setUserSize(true);
            surfaceView.requestLayout();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // On failure the camera is released and left null, and startRecording then reports an
            // error.
            releaseCamera();
        }
    }

    private CamcorderProfile profile() {
        // Prefers 480p and falls back to the device's lowest-quality profile.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
        }
        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
    }

    private int displayDegrees() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera preview is mirrored, so the sum is negated. Example: sensor
            // orientation 270 with the display at 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + displayDegrees()) % 360) % 360;
        }
        // Back camera example: sensor orientation 90 with the display rotated 90 gives 0.
        return (info.orientation - displayDegrees() + 360) % 360;
    }

    private int orientationHint() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The file's hint gets no mirror correction: a front sensor orientation of 270 with
            // the display at 0 gives 270.
            return (info.orientation + displayDegrees()) % 360;
        }
        return (info.orientation - displayDegrees() + 360) % 360;
    }

    private void notifyError() {
        if (callback != null) {
            callback.onRecordError();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                // reconnect takes back the camera that startRecording unlocked for the recorder;
                // if it fails, the camera is released so startRecording opens a fresh one.
                camera.reconnect();
            } catch (IOException e) {
                releaseCamera();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview stops before release, and setting camera to null marks it closed for
            // openCamera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

package com.evvemex.vincent.utils;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

/**
 * Events of a camera session: opening, each preview frame as Y, U and V planes, closing and
 * errors.
 */
public interface Camera2Listener {
    void onCameraOpened(CameraDevice cameraDevice, String cameraId, Size previewSize, int displayOrientation,
                        boolean isMirror);

    void onPreview(byte[] y, byte[] u, byte[] v, Size previewSize, int stride);

    void onCameraClosed();

    void onCameraError(Exception e);
}

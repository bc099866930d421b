package com.ixvifen.eaccount.recordlib;

import android.graphics.Color;

/**
 * Colour and camera helpers for the recording screen.
 */
public class CameraUtils {

    /**
     * The same colour with its brightness lowered to 80%; the alpha is kept.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}

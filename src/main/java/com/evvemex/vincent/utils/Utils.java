package com.evvemex.vincent.utils;

import android.graphics.Point;

/**
 * Geometry helpers for face landmarks.
 */
public class Utils {

    /**
     * Euclidean distance between two points.
     */
    public static double getDistanceBetweenPoints(Point a, Point b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        return Math.sqrt(dx * dx + dy * dy);
    }
}

// Stand-in for the dlib face-landmark library's detection result (com.tzutalin.dlib.VisionDetRet): face bounds and landmarks.
package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

public final class VisionDetRet {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final ArrayList<Point> landmarks = new ArrayList<>();

    public VisionDetRet(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * The 68 landmark points FaceDet placed.
     */
    public ArrayList<Point> getFaceLandmarks() {
        return landmarks;
    }
}

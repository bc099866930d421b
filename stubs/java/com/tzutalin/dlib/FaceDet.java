// Stand-in for the dlib face detector (com.tzutalin.dlib.FaceDet, a native library with a 68-point shape model): finds a face as a skin-toned region holding two dark eyes above a dark mouth, and places the 68 landmarks on those parts.
package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class FaceDet {
    private final String landmarkModelPath;

    public FaceDet(String landmarkModelPath) {
        this.landmarkModelPath = landmarkModelPath;
    }

    /**
     * The face found in the bitmap (at most one), with its bounds and 68 landmarks in dlib's order:
     * jaw 0-16, brows 17-26, nose 27-35, eyes 36-47, outer lips 48-59, inner lips 60-67. The lip
     * points follow the dark mouth opening, so an open mouth gives tall lips.
     */
    public List<VisionDetRet> detect(Bitmap bitmap) {
        List<VisionDetRet> results = new ArrayList<>();
        if (bitmap == null) {
            return results;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Each row's span of skin pixels; dark pixels count as features only inside it.
        int[] from = new int[h];
        int[] to = new int[h];
        int[] face = {w, h, -1, -1};
        int skin = 0;
        for (int y = 0; y < h; y++) {
            from[y] = w;
            to[y] = -1;
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                if (r > 95 && g > 40 && b > 20 && r - g > 15 && r > b && r - Math.min(g, b) > 15) {
                    from[y] = Math.min(from[y], x);
                    to[y] = x;
                    skin++;
                    face[0] = Math.min(face[0], x);
                    face[1] = Math.min(face[1], y);
                    face[2] = Math.max(face[2], x);
                    face[3] = Math.max(face[3], y);
                }
            }
        }
        if (skin < w * h / 30) {
            return results;
        }
        int fw = face[2] - face[0];
        int fh = face[3] - face[1];
        int midX = face[0] + fw / 2;
        int midY = face[1] + fh / 2;
        int[] leftEye = dark(px, w, from, to, face[0], face[1], midX, midY);
        int[] rightEye = dark(px, w, from, to, midX, face[1], face[2], midY);
        int[] mouth = dark(px, w, from, to, face[0], face[1] + fh * 3 / 5, face[2], face[3]);
        if (leftEye == null || rightEye == null || mouth == null) {
            return results;
        }
        VisionDetRet ret = new VisionDetRet(face[0], face[1], face[2], face[3]);
        ArrayList<Point> marks = ret.getFaceLandmarks();
        for (int i = 0; i <= 16; i++) {
            double angle = Math.PI - i * Math.PI / 16;
            marks.add(new Point((int) (midX + fw / 2.0 * Math.cos(angle)), (int) (midY + fh / 2.0 * Math.sin(angle))));
        }
        for (int[] eye : new int[][]{leftEye, rightEye}) {
            int lift = Math.max(2, eye[3] - eye[1]);
            add(marks, new int[]{eye[0], eye[1] - lift, eye[2], eye[1] - lift}, 0, 0, .25f, 0, .5f, 0, .75f, 0, 1, 0);
        }
        int eyesY = (leftEye[1] + leftEye[3] + rightEye[1] + rightEye[3]) / 4;
        int tipY = Math.max(eyesY, mouth[1] - fh / 10);
        add(marks, new int[]{midX, eyesY, midX, tipY}, 0, 0, 0, 1 / 3f, 0, 2 / 3f, 0, 1);
        add(marks, new int[]{midX - fw / 10, tipY, midX + fw / 10, tipY}, 0, 0, .25f, 0, .5f, 0, .75f, 0, 1, 0);
        for (int[] eye : new int[][]{leftEye, rightEye}) {
            add(marks, eye, 0, .5f, 1 / 3f, 0, 2 / 3f, 0, 1, .5f, 2 / 3f, 1, 1 / 3f, 1);
        }
        add(marks, mouth, 0, .5f, 1 / 6f, 0, 1 / 3f, 0, .5f, 0, 2 / 3f, 0, 5 / 6f, 0,
                1, .5f, 5 / 6f, 1, 2 / 3f, 1, .5f, 1, 1 / 3f, 1, 1 / 6f, 1);
        add(marks, mouth, 1 / 8f, .5f, 1 / 3f, 0, .5f, 0, 2 / 3f, 0, 7 / 8f, .5f, 2 / 3f, 1, .5f, 1, 1 / 3f, 1);
        results.add(ret);
        return results;
    }

    /** Bounds of the dark pixels inside the skin spans of the area [x0,x1) x [y0,y1), or null. */
    private static int[] dark(int[] px, int w, int[] from, int[] to, int x0, int y0, int x1, int y1) {
        int[] box = null;
        for (int y = y0; y < y1; y++) {
            for (int x = Math.max(x0, from[y] + 1); x < Math.min(x1, to[y]); x++) {
                int c = px[y * w + x];
                int luma = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
                if (luma < 80) {
                    box = box == null ? new int[]{x, y, x, y} : box;
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    /** Adds points at the given (x, y) fractions of a box. */
    private static void add(List<Point> marks, int[] box, float... at) {
        for (int i = 0; i < at.length; i += 2) {
            marks.add(new Point(Math.round(box[0] + at[i] * (box[2] - box[0])),
                    Math.round(box[1] + at[i + 1] * (box[3] - box[1]))));
        }
    }
}

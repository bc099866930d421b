// Stand-in for the dlib face detector (com.tzutalin.dlib.FaceDet, a native library): finds face bounds with the platform detector; the 68-point landmark model is not run, so landmarks stay empty.
package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

public class FaceDet {
    private static final int MAX_FACES = 3;

    private final String landmarkModelPath;

    public FaceDet(String landmarkModelPath) {
        this.landmarkModelPath = landmarkModelPath;
    }

    /**
     * Faces found in the bitmap, each with its bounding box.
     */
    public List<VisionDetRet> detect(Bitmap bitmap) {
        List<VisionDetRet> results = new ArrayList<>();
        if (bitmap == null) {
            return results;
        }
        // The platform detector needs an even width and RGB_565 pixels.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return results;
        }
        Bitmap input = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new android.graphics.Canvas(input).drawBitmap(bitmap, 0, 0, null);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int found = new FaceDetector(width, height, MAX_FACES).findFaces(input, faces);
        for (int i = 0; i < found; i++) {
            FaceDetector.Face face = faces[i];
            if (face == null) {
                continue;
            }
            PointF mid = new PointF();
            face.getMidPoint(mid);
            float eyes = face.eyesDistance();
            results.add(new VisionDetRet((int) (mid.x - eyes), (int) (mid.y - eyes),
                    (int) (mid.x + eyes), (int) (mid.y + 2 * eyes)));
        }
        input.recycle();
        return results;
    }
}

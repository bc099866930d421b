// Stand-in for the dlib face-landmark library's Constants (com.tzutalin.dlib): where the 68-point shape model file lives.
package com.tzutalin.dlib;

import android.os.Environment;

import java.io.File;

public final class Constants {

    private Constants() {
    }

    /**
     * The shape model file on external storage; callers copy it there when it is missing.
     */
    public static String getFaceShapeModelPath() {
        File root = Environment.getExternalStorageDirectory();
        return root.getAbsolutePath() + File.separator + "shape_predictor_68_face_landmarks.dat";
    }
}

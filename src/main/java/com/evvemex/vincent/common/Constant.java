package com.evvemex.vincent.common;

/**
 * Shared settings of the face motion check.
 */
public class Constant {
    /**
     * How many motions (1 to 3) a check asks for; FaceDetector.setMotionSum changes it.
     */
    public static int MOTIONS_NUM = 1;
}

/*
 * Runs a random, ordered face liveness check on camera preview frames. initCamera starts a
 * Camera2Helper with this object as its listener and picks the motion sequence, and onCameraOpened
 * records the orientation and mirroring. Each onPreview frame goes to one worker thread, which
 * converts it to a rotated bitmap, runs the dlib detector and then passes the frame to the
 * callback. For every face with 68 landmarks, checkMotions picks the detector for the motion at
 * detectingIndex, and that detector advances the index when its ratio or position crosses a
 * threshold, until Complete is reported. setMotionSum and setMouthMotionType take effect only if
 * called before initCamera.
 */
package com.evvemex.vincent.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraDevice;
import android.util.Log;
import android.util.Size;
import android.view.TextureView;

import com.evvemex.vincent.utils.Camera2Listener;
import com.evvemex.vincent.utils.ImageUtil;
import com.evvemex.vincent.utils.Utils;
import com.tzutalin.dlib.Constants;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetector implements Camera2Listener {
    /**
     * Codes stored in mMotions and mLastMotions, which checkMotions and transMotions switch on.
     */
    public static final int MOTION_MOUTH = 1;
    public static final int MOTION_EYE = 2;
    public static final int MOTION_HEAD = 3;

    /**
     * MotionReady is sent once at the first usable face, then one event per passed motion, then
     * Complete once.
     */
    public enum Motion {
        MotionReady,
        MotionMouth,
        MotionHead,
        MotionEyes,
        Complete
    }

    /**
     * All three methods are called from the frame-processing worker thread, not from the thread
     * that created this object.
     */
    public interface IFaceDetectorCallback {
        void frameBitmapData(Bitmap bitmap);

        void hintText(String hintText);

        void motionDetected(Motion motion);
    }

    /**
     * Passed to Camera2Helper in initCamera, and compared with the opened id in onPreview to
     * decide mirroring.
     */
    private static final String CAMERA_ID = "1";
    /**
     * Sized from the first frame's stride and height, then reused for every later frame.
     */
    private byte[] nv21;
    private Camera2Helper camera2Helper;
    private String openedCameraId;
    private boolean isMirrorPreview;
    private int displayOrientation;

    private boolean isDetectReady = false;
    private boolean isDetectMouthPassed = false;
    private final double MOUTH_EAR_THRESHOLD = 0.50;//张嘴动作

    /**
     * Nose x bounds, measured in pixels of the half-size, rotated bitmap.
     */
    private final int HEAD_LEFT_THRESHOLD = 100;
    private final int HEAD_RIGHT_THRESHOLD = 270;
    private boolean headIsLeftPass = false;
    private boolean isDetectHeadPassed = false;
    private boolean isDetectEyePassed = false;
    private final double EYE_THRESHOLD = 0.16;
    /**
     * Read only when exactly one motion is requested, where it forces the mouth motion instead of
     * a random pick.
     */
    private boolean isOnlyMouth = false;

    //摇头,眨眼,张嘴
    private ArrayList<Integer> mMotions = new ArrayList<>(3);
    /**
     * Copied from Constant.MOTIONS_NUM in initCamera; checkMotions reports Complete when
     * detectingIndex reaches it.
     */
    private int mMotionSum;
    /**
     * Index into mLastMotions of the motion being checked; each detector increments it once when
     * its motion passes.
     */
    private int detectingIndex = 0;
    /**
     * Stays null until initCamera assigns the drawn sequence.
     */
    private ArrayList<Integer> mLastMotions;
    /**
     * Shared by the detectors and checkMotions: set once a motion's hint is shown, cleared when it
     * passes so the next detector shows its own hint, and set at Complete so that event fires
     * once.
     */
    private boolean isHintMotion = false;

    private FaceDet mFaceDet;
    /**
     * A single thread processes frames in order, so nv21 and the detection flags are touched by
     * one thread at a time.
     */
    private ExecutorService imageProcessExecutor;
    private IFaceDetectorCallback callback;

    private Activity context;

    public FaceDetector(Activity context, IFaceDetectorCallback callback) {
        this.context = context;
        this.callback = callback;
        if (mFaceDet == null) {
            mFaceDet = new FaceDet(Constants.getFaceShapeModelPath());
        }
        imageProcessExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Every face with a full landmark set drives the motion check, so with several faces in view
     * each one can advance the sequence within one frame.
     */
    private void detectFace(Bitmap bitmap) {
        List<VisionDetRet> results = mFaceDet.detect(bitmap);
        if (results != null) {
            for (final VisionDetRet ret : results) {
                float resizeRatio = 1;
                Rect bounds = new Rect();
                bounds.left = (int) (ret.getLeft() * resizeRatio);
                bounds.top = (int) (ret.getTop() * resizeRatio);
                bounds.right = (int) (ret.getRight() * resizeRatio);
                bounds.bottom = (int) (ret.getBottom() * resizeRatio);
                ArrayList<Point> landmarks = ret.getFaceLandmarks();
                Log.d("FaceDebug", "landmarks:" + landmarks);
                // Only full 68-point sets are used, because the detectors index points up to 58
                // directly.
                if (landmarks.size() == 68) {
                    Log.d("FaceDebug", "isDetectReady:" + isDetectReady);
                    // isDetectReady is never cleared, so MotionReady fires only once per instance.
                    if (!isDetectReady) {
                        callback.motionDetected(Motion.MotionReady);
                        isDetectReady = true;
                    }

                    checkMotions(landmarks);
                }
            }
        }
    }

    /**
     * Does nothing when the drawn list is empty.
     */
    private void checkMotions(ArrayList<Point> landmarks) {
        if (mLastMotions.size() > 0) {
            // Once every motion has passed, Complete is sent once and later frames return here
            // without running any detector.
            if (detectingIndex == mMotionSum) {
                if (!isHintMotion) {
                    isHintMotion = true;
                    if (callback != null) {
                        callback.motionDetected(Motion.Complete);
                    }
                }
                return;
            }
            int type = mLastMotions.get(detectingIndex);
            switch (type) {
                case MOTION_MOUTH:
                    detectMouth(landmarks);
                    break;
                case MOTION_EYE:
                    detectEye(landmarks);
                    break;
                case MOTION_HEAD:
                    detectHead(landmarks);
                    break;
            }
        }
    }

    /**
     * The mean of two vertical lip gaps is divided by the mouth width, so the ratio grows as the
     * mouth opens and does not depend on how large the face appears.
     */
    private void detectMouth(ArrayList<Point> landmarks) {
        if (!isHintMotion) {
            isHintMotion = true;
            showHint("正在检测张嘴动作");
        }

        Point point50 = landmarks.get(50);
        Point point58 = landmarks.get(58);
        Point point52 = landmarks.get(52);
        Point point56 = landmarks.get(56);
        Point point48 = landmarks.get(48);
        Point point54 = landmarks.get(54);
        // For example, gaps of 30 and 30 pixels over a width of 60 give (30 + 30) / 120 = 0.5,
        // which reaches the threshold.
        double mouthRatio = (Utils.getDistanceBetweenPoints(point50, point58) + Utils.getDistanceBetweenPoints(point52,
                point56)) / (2 * Utils.getDistanceBetweenPoints(point48, point54));
        // isDetectMouthPassed is never cleared, so this motion can advance detectingIndex only
        // once per instance.
        if (mouthRatio >= MOUTH_EAR_THRESHOLD && !isDetectMouthPassed) {
            isDetectMouthPassed = true;
            detectingIndex++;
            isHintMotion = false;
            callback.motionDetected(Motion.MotionMouth);
        }
    }

    /**
     * 检测摇头的程序
     */
    private void detectHead(ArrayList<Point> landmarks) {
        // The hint goes out on this motion's first frame only; isHintMotion stays true until the
        // motion passes.
        if (!isHintMotion) {
            isHintMotion = true;
            showHint("正在检测摇头动作");
        }

        // This reads the x position of landmark 29 in the rotated bitmap. The head must first reach
        // 100 or below, then 270 or above.
        int noseX = landmarks.get(29).x;
        if (noseX <= HEAD_LEFT_THRESHOLD && !headIsLeftPass) {
            headIsLeftPass = true;
        }
        if (headIsLeftPass) {
            if (noseX >= HEAD_RIGHT_THRESHOLD && !isDetectHeadPassed) {
                isDetectHeadPassed = true;
                headIsLeftPass = false;
                detectingIndex++;
                isHintMotion = false;
                callback.motionDetected(Motion.MotionHead);
            }
        }
    }

    /**
     * 检测闭眼的程序
     */
    private void detectEye(ArrayList<Point> landmarks) {
        // Each eye's ratio is the mean of its two vertical lid gaps divided by its
        // corner-to-corner width, the same form as the mouth ratio.
        if (!isHintMotion) {
            isHintMotion = true;
            showHint("正在检测眨眼动作");
        }

        Point p37 = landmarks.get(37);
        Point p41 = landmarks.get(41);
        Point p38 = landmarks.get(38);
        Point p40 = landmarks.get(40);
        Point p36 = landmarks.get(36);
        Point p39 = landmarks.get(39);


        Point p43 = landmarks.get(43);
        Point p47 = landmarks.get(47);
        Point p44 = landmarks.get(44);
        Point p46 = landmarks.get(46);
        Point p42 = landmarks.get(42);
        Point p45 = landmarks.get(45);


        double p37ToP41 = Utils.getDistanceBetweenPoints(p37, p41);
        double p38ToP40 = Utils.getDistanceBetweenPoints(p38, p40);
        double p36ToP39 = Utils.getDistanceBetweenPoints(p36, p39);
        // For example, lid gaps of 2 and 2 pixels across a 30-pixel eye give 4 / 60, about 0.13,
        // which is below the threshold; gaps of 8 give about 0.27.
        double leftEyeRatio = (p37ToP41 + p38ToP40) / (2 * p36ToP39);

        double p43ToP47 = Utils.getDistanceBetweenPoints(p43, p47);
        double p44ToP46 = Utils.getDistanceBetweenPoints(p44, p46);
        double p42ToP45 = Utils.getDistanceBetweenPoints(p42, p45);
        double rightEyeRatio = (p43ToP47 + p44ToP46) / (2 * p42ToP45);


        // One closed eye is enough: the motion passes on the first frame where either ratio falls
        // below the threshold.
        if ((!isDetectEyePassed && (leftEyeRatio < EYE_THRESHOLD)) || (!isDetectEyePassed && rightEyeRatio < EYE_THRESHOLD)) {
            isDetectEyePassed = true;
            detectingIndex++;
            isHintMotion = false;
            callback.motionDetected(Motion.MotionEyes);
        }
    }

    /**
     * getRandomTypeFromMotionsList removes entries from this pool, so it must be refilled before
     * each draw.
     */
    private void resetMotionsList() {
        mMotions.clear();
        mMotions.add(MOTION_MOUTH);
        mMotions.add(MOTION_EYE);
        mMotions.add(MOTION_HEAD);
    }

    /**
     * Builds a pipe-separated debug string, e.g. [2, 3] gives "MOTION_EYE|MOTION_HEAD"; an unknown
     * code writes "NULL|" even in last place.
     */
    private String transMotions(ArrayList<Integer> motions) {
        StringBuilder result = new StringBuilder();
        for (int index = 0; index < motions.size(); index++) {
            switch (motions.get(index)) {
                case MOTION_EYE:
                    if (index == motions.size() - 1) {
                        result.append("MOTION_EYE");
                    } else {
                        result.append("MOTION_EYE|");
                    }
                    break;
                case MOTION_MOUTH:
                    if (index == motions.size() - 1) {
                        result.append("MOTION_MOUTH");
                    } else {
                        result.append("MOTION_MOUTH|");
                    }
                    break;
                case MOTION_HEAD:
                    if (index == motions.size() - 1) {
                        result.append("MOTION_HEAD");
                    } else {
                        result.append("MOTION_HEAD|");
                    }
                    break;
                default:

                    result.append("NULL|");
                    break;

            }
        }
        return result.toString();
    }

    /**
     * The TextureView's current width and height are read here as the preview view size; they are
     * zero if the view has not been laid out yet.
     */
    public void initCamera(TextureView textureView) {
        camera2Helper = new Camera2Helper.Builder()
                .cameraListener(this)
                .maxPreviewSize(new Point(1920, 1080))
                .minPreviewSize(new Point(1280, 720))
                .specificCameraId(CAMERA_ID)
                .context(context)
                .previewOn(textureView)
                .previewViewSize(new Point(textureView.getWidth(), textureView.getHeight()))
                .rotation(context.getWindowManager().getDefaultDisplay().getRotation())
                .build();
        camera2Helper.start();

        // The pool is filled before the draw, because the draw removes entries, and refilled after
        // it so that it again holds all three codes.
        resetMotionsList();
        mMotionSum = Constant.MOTIONS_NUM;
        // With MOTIONS_NUM of 2, two distinct codes such as [3, 1] are drawn; a code never appears
        // twice.
        mLastMotions = getRandomTypeFromMotionsList(mMotionSum);
        resetMotionsList();

        Log.d("FaceDebug", transMotions(mLastMotions));
    }

    private int getRandomBy3() {
        Random random = new Random();
        return random.nextInt(3) + 1;
    }

    /**
     * Draws num distinct codes without replacement by removing each pick from mMotions, so num
     * cannot exceed the pool size; setMotionSum keeps it between 1 and 3.
     */
    private ArrayList<Integer> getRandomTypeFromMotionsList(int num) {
        ArrayList<Integer> picked = new ArrayList<Integer>(num);
        Random r = new Random();
        if (num == 1) {
            if (isOnlyMouth) {
                picked.add(FaceDetector.MOTION_MOUTH);
            } else {
                for (int i = 0; i < num; i++) {
                    int n = r.nextInt(mMotions.size());
                    picked.add(mMotions.get(n));
                    mMotions.remove(n);
                }
            }
        } else {
            for (int i = 0; i < num; i++) {
                int n = r.nextInt(mMotions.size());
                picked.add(mMotions.get(n));
                mMotions.remove(n);
            }
        }
        Collections.shuffle(picked);
        return picked;
    }

    private void showHint(String hintText) {
        if (callback != null) {
            callback.hintText(hintText);
        }
    }

    /**
     * The stored orientation, mirror flag and camera id are read by every later frame in
     * onPreview.
     */
    @Override
    public void onCameraOpened(CameraDevice camera, String cameraId, Size previewSize, int displayOrientation, boolean isMirror) {
        this.displayOrientation = displayOrientation;
        isMirrorPreview = isMirror;
        openedCameraId = cameraId;
    }

    /**
     * Called for each preview frame with separate Y, U and V planes; conversion and detection are
     * queued on the worker thread.
     */
    @Override
    public void onPreview(byte[] y, byte[] u, byte[] v, final Size previewSize, final int stride) {
        ExecutorService executor = imageProcessExecutor;
        // onDestroy may have shut the executor down before the camera stops delivering frames.
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (nv21 == null) {
                    // Holds a Y plane of stride × height bytes plus half that again for
                    // interleaved chroma; e.g. a stride of 1280 and 720 rows give 1382400 bytes.
                    nv21 = new byte[stride * previewSize.getHeight() * 3 / 2];
                }
                // The ratio of Y size to U size gives the chroma layout: 2 means 4:2:2 and 4 means
                // 4:2:0. For any other ratio no conversion runs and nv21 keeps its earlier
                // contents.
                if (y.length / u.length == 2) {
                    ImageUtil.yuv422ToYuv420sp(y, u, v, nv21, stride, previewSize.getHeight());
                } else if (y.length / u.length == 4) {
                    ImageUtil.yuv420ToYuv420sp(y, u, v, nv21, stride, previewSize.getHeight());
                }
                // The row stride is used as the image width so padded rows line up; the crop
                // rectangle below keeps only previewSize's visible width.
                YuvImage image = new YuvImage(nv21, ImageFormat.NV21, stride, previewSize.getHeight(), new int[]{stride, stride, stride});
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight()), 100, stream);
                byte[] jpegData = stream.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding at half size halves both sides, e.g. 1280 × 720 becomes 640 × 360,
                // which sets the pixel scale the head thresholds use.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                Matrix matrix = new Matrix();
                // Camera "0" is rotated by the display orientation and any other camera by its
                // negative.
                matrix.postRotate("0".equals(openedCameraId) ? displayOrientation : -displayOrientation);
                // Flips horizontally when exactly one of two things holds: the opened camera is
                // CAMERA_ID, or the preview is mirrored.
                if (CAMERA_ID.equals(openedCameraId) ^ isMirrorPreview) {
                    matrix.postScale(-1, 1);
                }

                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                detectFace(rotated);

                // Called only after detection, so any motion events from this frame arrive before
                // the frame itself.
                callback.frameBitmapData(rotated);
            }
        });
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onCameraError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Has no effect until initCamera has created the helper, and the same holds for onResume.
     */
    public void onPause() {
        if (camera2Helper != null) {
            camera2Helper.stop();
        }
    }

    public void onResume() {
        if (camera2Helper != null) {
            camera2Helper.start();
        }
    }

    /**
     * shutdownNow interrupts the running frame task, and nulling the field makes onPreview drop
     * later frames before the camera is released.
     */
    public void onDestroy() {
        if (imageProcessExecutor != null) {
            imageProcessExecutor.shutdownNow();
            imageProcessExecutor = null;
        }
        if (camera2Helper != null) {
            camera2Helper.release();
        }
    }

    /**
     * Writes the static Constant.MOTIONS_NUM, which every instance shares and only initCamera
     * reads, so it must be called before that.
     */
    public void setMotionSum(int num) {
        if (num < 1 || num > 3) {
            throw new IllegalArgumentException("目前只有3中类型！");
        }
        Constant.MOTIONS_NUM = num;
    }

    /**
     * Matters only when the motion count is 1, and only if set before initCamera.
     */
    public void setMouthMotionType(boolean isMouth) {
        this.isOnlyMouth = isMouth;
    }
}

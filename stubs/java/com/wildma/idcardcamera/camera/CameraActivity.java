// Stand-in for the ID-card camera library's CameraActivity (com.wildma.idcardcamera.camera, a camera screen): no camera is driven, so it closes at once without a picture.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {
    /**
     * Request code the screen is started with.
     */
    public static final int REQUEST_CODE = 17;
    /**
     * Result code of a taken picture; its path is in the result intent.
     */
    public static final int RESULT_CODE = 18;
    private static final String TAKE_TYPE = "take_type";
    private static final String IMAGE_PATH = "image_path";

    /**
     * Opens the camera screen for one side of the card (1 front, 2 back).
     */
    public static void toCameraActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

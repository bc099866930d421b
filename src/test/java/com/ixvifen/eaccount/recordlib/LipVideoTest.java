package com.ixvifen.eaccount.recordlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.utils.FileStorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LipVideoTest {
    private AccountServer server;
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onResult(QrResult result) {
        results.add(result.code);
    }

    @Before
    public void setUp() throws Exception {
        server = AccountServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        StartApp.pointAppAt(app, server.url());
        EAccoutApplication.getInstance().getUS().setUid("zhangsan");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(3, 1, 2, 1, 1000000, 30, 320, 240, 3, 64000, 8000, 1));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** A made face (a skin-toned oval with eyes and a mouth open by the given height) as a JPEG frame. */
    static byte[] face(int mouth, boolean beard) {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xff3050a0);
        Paint paint = new Paint();
        if (mouth >= 0) {
            paint.setColor(0xffe0ac90);
            canvas.drawOval(new RectF(40, 40, 200, 280), paint);
            paint.setColor(0xff202020);
            canvas.drawCircle(90, 130, 12, paint);
            canvas.drawCircle(150, 130, 12, paint);
            canvas.drawRect(beard ? 50 : 90, 200, beard ? 190 : 150, beard ? 270 : 200 + mouth, paint);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    static RecordVideoActivity open() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecordVideoLauncher.start(home, "5827", 10001);
        return Robolectric.buildActivity(RecordVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Records on the lip-reading screen until its 3 s limit; the recorder's file is the made video. */
    RecordVideoActivity record(byte[] photo, byte[]... frames) throws Exception {
        try (FileOutputStream out = new FileOutputStream(FileStorageUtils.getImageCachePath("zhangsan"))) {
            out.write(photo);
        }
        ShadowToast.reset();
        RecordVideoActivity screen = open();
        assertEquals("5827", ((TextView) screen.findViewById(R.id.parasol_guide_text)).getText().toString());
        screen.findViewById(R.id.parasol_record_pause_button).performClick();
        try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(screen, "userId"))) {
            for (byte[] frame : frames) {
                out.write(frame);
            }
        }
        for (int i = 0; i < 1000 && !screen.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return screen;
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification)).getText().toString();
    }

    @Test
    public void movingLipsOfThePhotographedFacePassTheCheck() throws Exception {
        RecordVideoActivity screen = record(face(4, false), face(4, false), face(30, false), face(8, false));
        assertTrue(screen.isFinishing());
        assertEquals(List.of(10006), results);
    }

    @Test
    public void liveCodesAndTheSimilarityThresholdGiveTheirMessagesAndCloseCancels() throws Exception {
        record(face(4, false), face(4, false), face(4, false));
        assertEquals("未检测到唇动，请重新验证", toast());
        record(face(4, false), face(-1, false), face(-1, false));
        assertEquals("视频人脸检测失败，请重新验证", toast());
        record(face(4, true), face(4, false), face(30, false));
        assertEquals("验证失败，请重新验证", toast());
        assertTrue(results.isEmpty());

        RecordVideoActivity screen = open();
        screen.findViewById(R.id.parasol_record_close_button).performClick();
        assertEquals(List.of(10007), results);
    }
}

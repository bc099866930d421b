/*
 * Robolectric tests drive the lip-reading video check end to end against a local AccountServer.
 * setUp starts the server and points the app at it, stores the company preferences, grants the
 * camera permissions, registers a front camera with a low-quality recording profile, and
 * subscribes this instance to EventBus. Each test first signs in by face through
 * LoginForFaceActivity and InAppAuthFaceActivity to reach MainActivity. It then opens
 * RecordVideoActivity through RecordVideoLauncher, writes JPEG frames into the recorder's
 * videoPath file, and pumps the main looper until the screen finishes or a toast appears. Outcomes
 * are read from the QrResult codes collected by onResult and from the text of the latest toast.
 */
package com.ixvifen.eaccount.recordlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evvemex.vincent.common.Camera2Helper;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.face.FaceAuthTest;
import com.ixvifen.eaccount.activity.auth.face.InAppAuthFaceActivity;
import com.ixvifen.eaccount.activity.auth.face.LoginForFaceActivity;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
import stubserver.ShadowYuvImage;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class LipVideoTest {
    private AccountServer server;
    /**
     * A copy-on-write list, because EventBus's default mode calls subscribers on the posting
     * thread, which may not be the test thread that reads this list.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    /**
     * Collects the code of every QrResult posted while this instance is registered; signInByFace
     * clears the list, so only codes from the lip check remain.
     */
    @Subscribe
    public void onResult(QrResult result) {
        results.add(result.code);
    }

    @Before
    public void setUp() throws Exception {
        server = AccountServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        // The app must point at the server before any activity is built, since each test starts a
        // new server.
        StartApp.pointAppAt(app, server.url());
        // Committed before any screen starts, so the login and home screens read the company flag,
        // login type 0, company code and face type from the stored preferences.
        new PreferenceStore(app).putBoolean("key.has.comapny", true).putInt("key.comapny.login.type", 0)
                .putString("key.comapny.code", "888888").putString("KEY.FACE.TYPE", "face").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is the only camera registered and is front-facing; its profile is 320x240 at 30
        // fps and 1,000,000 bit/s, which the recorder on the lip screen can use.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(3, 1, 2, 1, 1000000, 30, 320, 240, 3, 64000, 8000, 1));
        // Registers last, after every other step of setup has succeeded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Resets the pictures to none, as signInByFace does. It unregisters so a later test's
        // events don't reach this instance, then stops the server.
        Camera2Helper.showPictures(0);
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** The screen of the given type that from starts next (others it starts are passed over). */
    private static Intent started(Activity from, String type) throws InterruptedException {
        // Each round pops one started intent, and intents of other types are dropped for good. The
        // method gives up after 600 rounds, which is 600×50 ms = 30 s of looper time plus 600×20
        // ms = 12 s of real sleep for background threads.
        for (int i = 0; i < 600; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && type.equals(intent.getComponent().getClassName())) {
                return intent;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError(type + " not started");
    }

    /** zhaoliu signs in by face, as a user does; the app caches the photo the lip check compares with. */
    private Activity signInByFace() throws Exception {
        // The two face pictures have mouth heights 0 and 36 and come from the same photo that
        // zhaoliu() encodes, so later frames match the face that signed in.
        Camera2Helper.showPictures(1000, FaceAuthTest.face(0), FaceAuthTest.face(36));
        Activity login = Robolectric.buildActivity(LoginForFaceActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.verticode_input)).setText("zhaoliu");
        login.findViewById(R.id.verticode_btn_sure).performClick();
        // The face screen must be built from the intent the login started, or its check never runs
        // and MainActivity is never started.
        Robolectric.buildActivity(InAppAuthFaceActivity.class, started(login, InAppAuthFaceActivity.class.getName())).setup();
        Intent main = started(login, MainActivity.class.getName());
        Camera2Helper.showPictures(0);
        // Drops any results posted during sign-in, so tests see only the lip check's codes.
        results.clear();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** zhaoliu's face (the photo of stubs/server/faces) with the mouth open by the given height, as a JPEG frame. */
    static byte[] zhaoliu(int mouth) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG quality 90; each call encodes a new frame.
        FaceAuthTest.face(mouth).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** Another made face (a skin-toned oval with eyes and a mouth open by the given height) as a JPEG frame. */
    static byte[] face(int mouth) {
        // The frame is 240x320 on a blue background. A negative mouth skips the whole face, giving
        // a frame with no face to detect.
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
            // The mouth is 60 px wide and runs from y=200 down to 200+mouth, so face(4) is a 4 px
            // slit and face(30) a 30 px opening.
            canvas.drawRect(90, 200, 150, 200 + mouth, paint);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** The lip check as the home tab starts it (its message 7). */
    static RecordVideoActivity open(Activity home) throws Exception {
        // "5827" is the text to be read aloud, which record() expects in the guide text; 10001 is
        // the request code.
        RecordVideoLauncher.start(home, "5827", 10001);
        return Robolectric.buildActivity(RecordVideoActivity.class, started(home, RecordVideoActivity.class.getName())).setup().get();
    }

    /** Records on the lip-reading screen until its 3 s limit; the recorder's file is the made video. */
    RecordVideoActivity record(Activity home, byte[]... frames) throws Exception {
        // Resetting first lets the wait loop below stop only on a toast from this recording.
        ShadowToast.reset();
        RecordVideoActivity screen = open(home);
        assertEquals("5827", ((TextView) screen.findViewById(R.id.parasol_guide_text)).getText().toString());
        screen.findViewById(R.id.parasol_record_pause_button).performClick();
        // The frames are written as one after another into the file the recorder was given once
        // recording started, so the check reads these JPEGs as the video.
        try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(screen, "videoPath"))) {
            for (byte[] frame : frames) {
                out.write(frame);
            }
        }
        // Up to 1000 steps of 100 ms of looper time, which is far past the 3 s limit (about 30
        // steps). The loop stops early once the screen finishes or any toast appears.
        for (int i = 0; i < 1000 && !screen.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return screen;
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the text of the custom toast view. With no toast since the last reset,
        // getLatestToast is null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification)).getText().toString();
    }

    @Test
    public void movingLipsOfTheFaceSignedInPassTheCheck() throws Exception {
        Activity main = signInByFace();
        // Mouth heights 0, 0, 36 and 8 make the lips move on the signed-in face.
        RecordVideoActivity screen = record(main, zhaoliu(0), zhaoliu(0), zhaoliu(36), zhaoliu(8));
        assertTrue(screen.isFinishing());
        // Success closes the screen and posts exactly one QrResult, 10006.
        assertEquals(List.of(10006), results);
        // The toast can appear after the screen finishes, so the test polls up to 200 times.
        for (int i = 0; i < 200 && !"认证完成".equals(toast()); i++) {
            Thread.sleep(20);
        }
        assertEquals("认证完成", toast());
    }

    @Test
    public void liveCodesAndTheSimilarityThresholdGiveTheirMessagesAndCloseCancels() throws Exception {
        Activity main = signInByFace();
        // Three closed-mouth frames mean no lip movement.
        record(main, zhaoliu(0), zhaoliu(0), zhaoliu(0));
        assertEquals("未检测到唇动，请重新验证", toast());
        // Frames with no face fail face detection.
        record(main, face(-1), face(-1));
        assertEquals("视频人脸检测失败，请重新验证", toast());
        // A moving mouth on a different face fails the similarity comparison; none of the three
        // failures posts a result.
        record(main, face(4), face(30));
        assertEquals("验证失败，请重新验证", toast());
        assertTrue(results.isEmpty());

        RecordVideoActivity screen = open(main);
        // Closing the screen without recording posts 10007.
        screen.findViewById(R.id.parasol_record_close_button).performClick();
        assertEquals(List.of(10007), results);
    }
}

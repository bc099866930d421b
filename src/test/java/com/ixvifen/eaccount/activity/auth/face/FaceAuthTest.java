/*
 * Drives the face-check screens end to end under Robolectric. It runs against a stub account
 * server, with camera frames drawn on bitmaps. Each test feeds pictures through
 * Camera2Helper.showPictures and starts a check through AuthLauncher or AuthHelper. It then
 * follows started intents with next, started and open, and polls with await until a posted code, a
 * finishing screen or a new screen appears. The codes list is shared between the EventBus
 * subscriber onResult and the assertions, which compare it as a string such as "[50006]". Setup
 * points the app at the server and sets the face type preference, which some tests override.
 */
package com.ixvifen.eaccount.activity.auth.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.TextureView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvemex.vincent.common.Camera2Helper;
import com.evvemex.vincent.common.FaceDetector;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.utils.AuthHelper;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stubserver.AccountServer;
import stubserver.ShadowYuvImage;
import stubserver.StartApp;

/**
 * Native graphics mode makes Canvas and BitmapFactory really draw and decode, which the frame
 * builders depend on; the ShadowYuvImage shadow is registered for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class FaceAuthTest {

    private AccountServer server;
    private Application app;
    private PreferenceStore prefs;
    /**
     * A copy-on-write list lets the await lambdas read it while adds happen; JUnit makes a new
     * instance per test, so each test starts with it empty.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        // Points the app's requests at the stub server before any screen is built; the EventBus
        // registration below is what makes onResult receive QrResult posts.
        StartApp.pointAppAt(app, server.url());
        prefs = new PreferenceStore(app);
        // Default face type for the tests; job2 replaces it with face_baseImg to reach the
        // server-side check screen.
        prefs.putString("KEY.FACE.TYPE", "face").commit();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        // Gives showPictures no pictures so frames set by one test are not left in place for the
        // next.
        Camera2Helper.showPictures(0);
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onResult(QrResult result) {
        // Codes are kept in arrival order, which the "[...]" string assertions rely on.
        codes.add(result.code);
    }

    /** The stored face (stubs/server/faces) drawn at twice its size; mouth > 0 opens its mouth that tall. */
    public static Bitmap face(int mouth) throws Exception {
        // The path is relative to the working directory, so the tests must run where
        // stubs/server/faces resolves.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/faces/zhaoliu.png"));
        Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawBitmap(BitmapFactory.decodeByteArray(png, 0, png.length), null, new Rect(0, 0, 240, 320), null);
        // The mouth is a 60-pixel-wide dark rectangle centred on y 228; with integer halving,
        // mouth 36 spans y 210 to 246 and mouth 24 spans 216 to 240, while mouth 0 gives a
        // zero-height rectangle that draws nothing, leaving the closed-mouth face.
        canvas.drawRect(90, 228 - mouth / 2, 150, 228 + mouth / 2, paint(Color.rgb(90, 20, 30)));
        return frame;
    }

    /** Another person: darker, rounder, eyes wider apart. */
    private static Bitmap otherFace() {
        Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(235, 235, 235));
        // A 220 by 260 face oval filling most of the frame, eye centres at x 75 and 165 (90 apart)
        // and a thin 100 by 8 mouth.
        canvas.drawOval(10, 40, 230, 300, paint(Color.rgb(165, 110, 80)));
        canvas.drawOval(50, 110, 100, 130, paint(Color.rgb(30, 25, 25)));
        canvas.drawOval(140, 110, 190, 130, paint(Color.rgb(30, 25, 25)));
        canvas.drawRect(70, 240, 170, 248, paint(Color.rgb(110, 35, 35)));
        return frame;
    }

    /**
     * A flat light gray frame with nothing drawn on it, for the cases where no face may be found.
     */
    private static Bitmap noFace() {
        Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(Color.rgb(235, 235, 235));
        return frame;
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** The reference photo as the login screens cache it (named by the ID card number). */
    private void cacheReferencePhoto() throws Exception {
        EAccoutApplication.getInstance().getUS().setIdCardNumber("110101199001011234");
        // REPLACE_EXISTING lets a file left by an earlier test be overwritten instead of making
        // the copy fail.
        Files.copy(Paths.get("stubs/server/faces/zhaoliu.png"),
                Paths.get(FileStorageUtils.getImageCachePath("110101199001011234")), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 600 rounds of about 50 ms, roughly 30 s, before failing; the main looper is
        // drained before each check so work posted to it has run when the condition is read.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the screen the activity starts next and opens it. */
    private static Activity next(Activity from) throws Exception {
        return open(started(from));
    }

    private static Intent started(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call of started consumes
        // one start; the one-slot array carries the value out of the lambda.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static Activity open(Intent intent) throws Exception {
        // Builds whatever class the intent names and runs it through setup (create, start, resume)
        // with the intent, so its extras reach the screen; a class that is not an Activity fails
        // in asSubclass.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity host() {
        // A bare Activity with no layout serves as the caller that the launchers start screens
        // from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String tip(Activity face) {
        return ((TextView) face.findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void job1InAppCheckWaitsForAFaceThenTheMouthAndPostsItsCode() throws Exception {
        cacheReferencePhoto();
        Camera2Helper.showPictures(1500, noFace(), face(0), face(36));
        Activity host = host();
        AuthLauncher.startAuthByType50001(host, "face");
        Activity face = next(host);
        // Idles, waits a second of real time and idles again; at 1500 ms per picture the camera is
        // still on noFace, so the tip is the hint asking the user to face the camera.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请正视前置摄像头", tip(face));

        // Passing needs the face frame and then the open-mouth frame, and exactly one 50006 may be
        // posted.
        await(() -> codes.contains(50006));
        assertEquals("[50006]", codes.toString());
        assertTrue(face.isFinishing());
    }

    /** A login session of zhaoliu (whose policy is "face") waiting for its face step. */
    private void loginSession() {
        JsonObject session = new JsonObject();
        session.addProperty("loginName", "zhaoliu");
        session.addProperty("appId", "epass_app");
        session.addProperty("device", "app");
        session.add("authed", new JsonArray());
        server.state().getAsJsonObject("authSessions").add("es-face", session);
    }

    @Test
    public void job1InASessionAnotherFaceFailsThriceAndTheRetryKeepsTheSessionAndSignsIn() throws Exception {
        cacheReferencePhoto();
        loginSession();
        // Only the other person is shown, so the compares fail until the fail screen opens: the
        // inner next is the face screen, the outer one the fail screen it starts.
        Camera2Helper.showPictures(500, otherFace());
        Activity host = host();
        AuthHelper.getInstance().faceAuth(host, "es-face");

        Activity fail = next(next(host));
        assertEquals(InAppAuthFaceFailActivity.class, fail.getClass());
        assertTrue(fail.findViewById(R.id.left_btn).isShown());
        // The new pictures are set before the retry so the reopened face screen sees the stored
        // person, then an open mouth.
        Camera2Helper.showPictures(500, face(0), face(36));
        fail.findViewById(R.id.btn_retry).performClick();
        Activity retry = next(fail);
        // The retry keeps the session id; in session mode the check goes on to MainActivity and
        // codes stays empty.
        assertEquals("es-face", retry.getIntent().getStringExtra("auth_session"));

        assertEquals(MainActivity.class.getName(), started(retry).getComponent().getClassName());
        assertEquals("zhaoliu", EAccoutApplication.getInstance().getAS().getUserId());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void job1OnTheServerComparePathAMouthOpenOnTheFirstSavedFrameSignsIn() throws Exception {
        // These two preferences select the path where the face is compared on the server.
        prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true).putString("KEY.FACE.AUTH.TYPE", "server").commit();
        loginSession();
        // A single picture that already has the mouth open, so the first saved frame must carry
        // both the face and the motion.
        Camera2Helper.showPictures(1000, face(36));
        Activity host = host();
        AuthLauncher.startAuthWithSession(host, "face", "es-face");
        Activity face = next(host);
        assertEquals(MainActivity.class.getName(), started(face).getComponent().getClassName());
        assertEquals("zhaoliu", EAccoutApplication.getInstance().getAS().getUserId());
    }

    @Test
    public void job1OnTheServerComparePathAnUnreadableCaptureClosesTheCheckWithItsReason() throws Exception {
        prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true).putString("KEY.FACE.AUTH.TYPE", "server").commit();
        Camera2Helper.showPictures(1000, noFace());
        Activity host = host();
        AuthLauncher.startAuthWithSession(host, "face", "es-face");
        InAppAuthFaceActivity face = (InAppAuthFaceActivity) next(host);
        // Calls the capture step directly with a path that does not exist, so reading the picture
        // fails and the screen closes.
        face.noticeService("face", "/no/such/capture.jpg");
        await(face::isFinishing);
        // The toast helper of RealNameAuthTest reads the text from the app's custom toast view.
        assertEquals("人脸图片读取失败", RealNameAuthTest.toast());
    }

    @Test
    public void job2ServerCheckComparesWithTheStoredFaceAndKeepsTheImage() throws Exception {
        // face_baseImg makes startAuthByType50001 open InServerAuthFaceActivity, as the class
        // check below shows; the user id names the zhaoliu account.
        prefs.putString("KEY.FACE.TYPE", "face_baseImg").commit();
        EAccoutApplication.getInstance().getAS().setUserId("zhaoliu");
        Camera2Helper.showPictures(1000, face(0), face(36));
        Activity host = host();
        AuthLauncher.startAuthByType50001(host, "face");
        Activity face = next(host);
        assertEquals(InServerAuthFaceActivity.class, face.getClass());
        await(() -> codes.contains(50006));
        // A passing server check leaves the image saved under KEY.FACE.IMAGE.
        assertFalse(prefs.getString("KEY.FACE.IMAGE").isEmpty());

        Camera2Helper.showPictures(1000, otherFace());
        AuthLauncher.startAuthByType50001(host, "face");
        // The failed second run reaches the fail screen without posting anything, so codes still
        // holds only the first 50006.
        assertEquals(InAppAuthFaceFailActivity.class, next(next(host)).getClass());
        assertEquals("[50006]", codes.toString());
    }

    @Test
    public void job3FaceLoginCachesThePhotoFromTheServerChecksTheFaceAndSignsIn() throws Exception {
        prefs.putBoolean("key.has.comapny", true).putInt("key.comapny.login.type", 0).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Camera2Helper.showPictures(1000, face(0), face(36));
        Activity login = Robolectric.buildActivity(LoginForFaceActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.verticode_input)).setText("zhaoliu");
        // Submitting the name caches zhaoliu's photo under the ID number 110101199001011234, which
        // the assertion after the face screen opens checks.
        login.findViewById(R.id.verticode_btn_sure).performClick();

        Activity face = next(login);
        assertEquals(InAppAuthFaceActivity.class, face.getClass());
        assertTrue(Files.exists(Paths.get(FileStorageUtils.getImageCachePath("110101199001011234"))));
        // A passing face login posts 40006, not the 50006 of the in-app check, and the login
        // screen then starts MainActivity.
        await(() -> codes.contains(40006));
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("zhaoliu", EAccoutApplication.getInstance().getAS().getUserId());
    }

    @Test
    public void job3SwitchingToPasswordLoginPassesTheCachedNameNotItsMask() throws Exception {
        // The name is stored under key 1_0 beside company id 1 and login type 0; face_login must
        // pass it as userId exactly as stored.
        prefs.putBoolean("key.has.comapny", true).putInt("key.comapny.id", 1).putInt("key.comapny.login.type", 0)
                .putString("1_0", "zhaoliu").commit();
        Activity login = Robolectric.buildActivity(LoginForFaceActivity.class).setup().get();
        login.findViewById(R.id.face_login).performClick();
        assertEquals("zhaoliu", started(login).getStringExtra("userId"));
    }

    /** A detector on the host whose motions are added to seen. */
    private static FaceDetector detector(Activity host, List<FaceDetector.Motion> seen) {
        // Only motions are recorded; frames and hint texts are dropped.
        return new FaceDetector(host, new FaceDetector.IFaceDetectorCallback() {
            public void frameBitmapData(Bitmap bitmap) {
            }

            public void hintText(String text) {
            }

            public void motionDetected(FaceDetector.Motion motion) {
                seen.add(motion);
            }
        });
    }

    @Test
    public void mouthCountsOpenFromHalfItsWidthAndNoFaceGivesNoLandmarks() throws Exception {
        Activity host = host();
        List<FaceDetector.Motion> seen = new CopyOnWriteArrayList<>();
        FaceDetector detector = detector(host, seen);
        // Turns on mouth detection, which this test's MotionMouth checks rely on.
        detector.setMouthMotionType(true);
        Camera2Helper.showPictures(1000, noFace(), face(24));
        detector.initCamera(new TextureView(host));
        // The first picture, shown for 1000 ms, has no face, so 800 ms in nothing at all, not even
        // MotionReady, has been reported.
        Thread.sleep(800);
        assertTrue(seen.isEmpty());
        await(() -> seen.contains(FaceDetector.Motion.MotionReady));
        Thread.sleep(800);
        // face(24) has a 24-pixel mouth under a 60-pixel width, below half of 30, so no mouth
        // motion is reported.
        assertFalse(seen.contains(FaceDetector.Motion.MotionMouth));

        Camera2Helper.showPictures(1000, face(36));
        // The detector is paused and resumed after the new pictures are set, and then sees
        // face(36), whose 36-pixel mouth is over 30 and counts as open.
        detector.onPause();
        detector.onResume();
        await(() -> seen.contains(FaceDetector.Motion.MotionMouth));
        detector.onDestroy();
    }

    /** A wide frame with the face picture at the given left edge (none when negative). */
    private static Bitmap faceAt(int left) throws Exception {
        // 800 wide, so the 240-wide face can sit at the left edge (0 to 240) or the right edge
        // (560 to 800) of a frame whose centre is x 400.
        Bitmap frame = Bitmap.createBitmap(800, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(235, 235, 235));
        if (left >= 0) {
            canvas.drawBitmap(face(0), left, 0, null);
        }
        return frame;
    }

    @Test
    public void headShakeNeedsOneSideThenTheOther() throws Exception {
        Activity host = host();
        List<FaceDetector.Motion> seen = new CopyOnWriteArrayList<>();
        FaceDetector detector = detector(host, seen);
        Camera2Helper.showPictures(1000, faceAt(-1), faceAt(0));
        detector.initCamera(new TextureView(host));
        // Sets private fields by reflection so the detector expects one motion, the head shake;
        // setField fails if these field names do not exist.
        ReflectionHelpers.setField(detector, "mMotionSum", 1);
        ReflectionHelpers.setField(detector, "mLastMotions", new ArrayList<>(Collections.singletonList(FaceDetector.MOTION_HEAD)));
        await(() -> seen.contains(FaceDetector.Motion.MotionReady));
        Thread.sleep(800);
        // Only the face at the left edge has been seen, so one side alone gives no MotionHead.
        assertFalse(seen.contains(FaceDetector.Motion.MotionHead));

        // The face now sits at 560, the right edge, giving the other side.
        Camera2Helper.showPictures(1000, faceAt(560));
        detector.onPause();
        detector.onResume();
        await(() -> seen.contains(FaceDetector.Motion.MotionHead));
        detector.onDestroy();
    }

    @Test
    public void similarityOf70PassesAndTheThirdFailedCompareOpensTheFailScreen() throws Exception {
        // auth_type 50001 without auth_session is the local mode, the one that posts codes.
        Intent intent = new Intent(app, InAppAuthFaceActivity.class).putExtra("auth_type", 50001);
        InAppAuthFaceActivity face = (InAppAuthFaceActivity) open(intent);
        FaceCompareCallback compare = new FaceCompareCallback(face);
        // 69.99 is below 70 and fails; with 12 that makes two failures and no new screen yet.
        compare.onResponse(null, reply(69.99));
        compare.onResponse(null, reply(12));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(face).getNextStartedActivity());
        // The third failure, again 69.99, starts the fail screen.
        compare.onResponse(null, reply(69.99));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InAppAuthFaceFailActivity.class.getName(),
                shadowOf(face).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen with mouthOpened already true, so the compare result alone decides; 70
        // passes, so the bound is inclusive, and it posts 50006.
        InAppAuthFaceActivity again = (InAppAuthFaceActivity) open(intent);
        again.mouthOpened = true;
        new FaceCompareCallback(again).onResponse(null, reply(70));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[50006]", codes.toString());
    }

    @Test
    public void cancelClosesTheCheckInBothModesAndOnlyLocalModePostsTheFailure() throws Exception {
        Intent intent = new Intent(app, InAppAuthFaceActivity.class).putExtra("auth_type", 50001);
        // The copy carrying auth_session is session mode: cancel finishes it without posting.
        Activity session = open(new Intent(intent).putExtra("auth_session", "es-face"));
        session.findViewById(R.id.right_btn).performClick();
        assertTrue(session.isFinishing());
        assertTrue(codes.isEmpty());
        Activity local = open(intent);
        local.findViewById(R.id.right_btn).performClick();
        assertTrue(local.isFinishing());
        assertEquals("[50007]", codes.toString());

        // The fail screen's left button also finishes and posts 50007, giving two entries in
        // order.
        Activity fail = open(new Intent(app, InAppAuthFaceFailActivity.class).putExtra("auth_type", 50001));
        fail.findViewById(R.id.left_btn).performClick();
        assertTrue(fail.isFinishing());
        assertEquals("[50007, 50007]", codes.toString());
    }

    private static Response reply(double similarity) {
        // Response.Builder requires a request, so one is set. The similarity is concatenated as a
        // double, so 12 becomes 12.0 and 69.99 stays 69.99, inside a body with code 0 and HTTP
        // 200.
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/face/compare").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"),
                        "{\"code\":0,\"data\":{\"similarity\":" + similarity + "}}")).build();
    }
}

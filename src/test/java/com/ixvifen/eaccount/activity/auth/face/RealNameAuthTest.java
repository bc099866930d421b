/*
 * Exercises the real-name ID card flow under Robolectric against a stub account server:
 * photographing both card sides, submitting them, showing the stored fields and unbinding. Card
 * pictures are NV21 camera frames built by card, which draws the card fields as a QR code.
 * photograph drives the ID-card camera screen with such a frame and hands its result back to
 * RealNameAuthActivity. Outcomes are read from toasts through toast, from the server's JSON state
 * through info, and from UserPrefs.
 */
package com.ixvifen.eaccount.activity.auth.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.wildma.idcardcamera.camera.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameAuthTest {
    /**
     * Front fields as JSON; the saved record is expected to hold birth 1990/1/2 as 1990-01-02 and
     * sex 男 as 1.
     */
    static final String FRONT = "{\"name\":\"张三\",\"sex\":\"男\",\"nation\":\"汉\",\"birth\":\"1990/1/2\","
            + "\"address\":\"北京市海淀区中关村1号\",\"id\":\"110101199001020011\"}";
    /**
     * Back fields: only the issuing authority and the validity range.
     */
    static final String BACK = "{\"authority\":\"北京市公安局海淀分局\",\"valid_date\":\"2015.01.01-2035.01.01\"}";

    private AccountServer server;

    @Before
    public void signIn() throws Exception {
        server = AccountServer.startDefault();
        StartApp.pointAppAt(RuntimeEnvironment.getApplication(), server.url());
        // Signs the app in as zhangsan locally; no login request is made here.
        EAccoutApplication.getInstance().getAS().setUserId("zhangsan");
        EAccoutApplication.getInstance().getUS().setUid("zhangsan");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A 640x480 camera frame (NV21) of a card whose fields are in a QR code; null text gives a blank card. */
    static byte[] card(String fields) throws Exception {
        // A null text encodes "-" instead, but the dark test below ignores the matrix when fields
        // is null, so the card stays blank.
        BitMatrix qr = new QRCodeWriter().encode(fields == null ? "-" : fields, BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // 640*480 luma bytes (307200) followed by half as many chroma bytes, 460800 in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Places the 400x400 code with its top-left at pixel (120, 40); for example i = 25720
            // is row 40, column 120, giving x = 0, y = 0.
            int x = i % 640 - 120;
            int y = i / 640 - 40;
            // i < 640*480 limits the QR lookup to the luma plane.
            boolean dark = fields != null && i < 640 * 480 && x >= 0 && x < 400 && y >= 0 && y < 400 && qr.get(x, y);
            // Chroma bytes are 128, the neutral value, so the frame is gray; luma 16 is dark and
            // 235 light.
            nv21[i] = (byte) (i >= 640 * 480 ? 128 : dark ? 16 : 235);
        }
        return nv21;
    }

    static void await(BooleanSupplier done) throws Exception {
        // At most 300 rounds, each advancing the main looper clock 100 ms and sleeping 20 ms: 30 s
        // of looper time, about 6 s of wall time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // On timeout the failure message is the latest toast text, or empty when there is none.
        assertTrue(ShadowToast.getLatestToast() == null ? "" : toast(), done.getAsBoolean());
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the text from the toast's custom view by the id notification; it throws if no
        // toast was shown or its view lacks that id.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification)).getText().toString();
    }

    /** Taps a side, takes the camera frame on the ID-card camera screen and hands its picture back. */
    static void photograph(RealNameAuthActivity screen, int side, byte[] frame) throws Exception {
        // Clears old toasts so the wait at the end can only stop on a toast from this photo.
        ShadowToast.reset();
        screen.findViewById(side).performClick();
        // The tap starts the camera for a result; the same intent opens CameraActivity and is used
        // to deliver the result back.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        camera.findViewById(android.R.id.button1).performClick();
        // Feeds the frame to the preview callback of the camera held in CameraActivity's camera
        // field, read by reflection.
        shadowOf((Camera) ReflectionHelpers.getField(camera, "camera")).invokePreviewCallback(frame);
        shadowOf(screen).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // A disabled side marks an accepted picture and a toast a refused one; either ends the
        // wait.
        await(() -> !screen.findViewById(side).isEnabled() || ShadowToast.getLatestToast() != null);
    }

    JsonObject info() {
        // Returns null when no user has that login name.
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("loginName").getAsString().equals("zhangsan")) {
                return user.getAsJsonObject().getAsJsonObject("info");
            }
        }
        return null;
    }

    @Test
    public void bothSidesPhotographedAreReadSavedOnTheServerAndShown() throws Exception {
        RealNameAuthActivity screen = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        // The front slot first gets a back-side card: submit is enabled by having two pictures,
        // before their content is read.
        photograph(screen, R.id.front_layout, card(BACK));
        photograph(screen, R.id.back_layout, card(BACK));
        assertTrue(screen.findViewById(R.id.submit_btn).isEnabled());
        screen.findViewById(R.id.front_image_delete).performClick();
        // Deleting the front disables submit again.
        assertFalse(screen.findViewById(R.id.submit_btn).isEnabled());
        photograph(screen, R.id.front_layout, card(FRONT));

        screen.findViewById(R.id.submit_btn).performClick();
        await(screen::isFinishing);
        assertEquals(ShowIdCardInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserPrefs.getInstance().getBoolean("has_auth_realname"));
        JsonObject info = info();
        assertEquals("张三", info.get("name").getAsString());
        // sex 男 is stored as 1, and the birthday as a time value that formats to 1990-01-02.
        assertEquals("1", info.get("sex").getAsString());
        assertEquals("110101199001020011", info.get("idCardNumber").getAsString());
        assertEquals("北京市公安局海淀分局", info.get("idCardAuthority").getAsString());
        assertEquals("1990-01-02", com.ixvifen.eaccount.utils.DateUtils.formatDate(info.get("birthday").getAsLong()));
        // The front picture is kept as an object URL on the server.
        assertTrue(info.get("idCardFront").getAsString().startsWith(server.url() + "/objects/"));
    }

    @Test
    public void missingSideUnreadableCardAndFailedUploadAreRefused() throws Exception {
        RealNameAuthActivity screen = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        photograph(screen, R.id.front_layout, card(null));
        // Blank front, no back yet: submit complains about the missing back.
        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals("反面图片上传失败 请重新添加", toast());

        photograph(screen, R.id.back_layout, card(BACK));
        screen.findViewById(R.id.submit_btn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // With the back present, the blank front is read and recognition fails, so the server
        // record gets no ID number.
        assertEquals("识别正面失败", toast());
        assertFalse(info().has("idCardNumber"));

        // The stopped server makes the next upload fail; a new server is started at the end so
        // @After has one to stop.
        server.stop();
        screen.findViewById(R.id.front_image_delete).performClick();
        photograph(screen, R.id.front_layout, card(FRONT));
        assertEquals("图片上传失败，请重新添加", toast());
        // After the failed upload the front shows no delete button.
        assertEquals(View.GONE, screen.findViewById(R.id.front_image_delete).getVisibility());
        server = AccountServer.startDefault();
    }

    private ShowIdCardInfoActivity showInfo(String frontUrl) {
        EAccoutApplication.getInstance().getUS().setName("张三");
        EAccoutApplication.getInstance().getUS().setIdCardNumber("110101199001020011");
        EAccoutApplication.getInstance().getUS().setIdCardFront(frontUrl);
        return Robolectric.buildActivity(ShowIdCardInfoActivity.class).setup().get();
    }

    @Test
    public void infoScreenShowsTheFieldsAndOpensTheImageFullScreenToSave() throws Exception {
        RealNameAuthActivity screen = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        photograph(screen, R.id.front_layout, card(FRONT));
        // Uses the URL the photo step uploaded to, so the info and full-screen screens load it
        // from the stub server.
        ShowIdCardInfoActivity info = showInfo(screen.frontImageUrl);
        assertEquals("110101199001020011", ((TextView) info.findViewById(R.id.id_card_number_text)).getText().toString());

        info.findViewById(R.id.iv_front).performClick();
        Intent full = shadowOf(info).getNextStartedActivity();
        assertEquals(screen.frontImageUrl, full.getStringExtra("url"));
        ShowIdCardImageActivity image = Robolectric.buildActivity(ShowIdCardImageActivity.class, full).setup().get();
        // Saving before the image has loaded only shows a toast.
        image.findViewById(R.id.save_btn).performClick();
        assertEquals("图片尚未加载完成", toast());
        await(() -> image.bitmap != null);
        image.findViewById(R.id.save_btn).performClick();
        assertEquals("照片已保存在本地相册", toast());
        // Exactly one file ends up in the eaccount folder of external storage.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "eaccount").list().length);
    }

    @Test
    public void unbindClearsTheCheckOnTheServerAndTheFaceLockType() throws Exception {
        // Marks zhangsan as verified on the server and locally, with auth_manger_type 1 so its
        // reset can be seen.
        info().addProperty("idCardNumber", "110101199001020011");
        UserPrefs.getInstance().putBoolean("has_auth_realname", true);
        UserPrefs.getInstance().putInt("auth_manger_type", 1);
        ShowIdCardInfoActivity info = showInfo("");
        info.findViewById(R.id.unbind_text).performClick();
        // Confirming in the dialog clears the server ID number and the local flag, and sets
        // auth_manger_type to -1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        await(info::isFinishing);
        assertEquals("解绑成功", toast());
        assertFalse(info().has("idCardNumber"));
        assertFalse(UserPrefs.getInstance().getBoolean("has_auth_realname"));
        assertEquals(-1, UserPrefs.getInstance().getInt("auth_manger_type"));
    }
}

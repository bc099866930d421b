/*
 * Tests QR scanning flows against AccountServer: a web session id, an app login code, a device
 * bind code, an encrypted company code, and the refusals and hand-over events. signIn seeds the
 * app's stored login as the login screens would. show renders text into a QR bitmap for the
 * scanner. until and next poll the main looper while server replies arrive. Web sessions are
 * created with post and inspected directly in the server's state.
 */
package com.ixvifen.eaccount.activity.auth.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.InvitationCodeActivity;
import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.ScanningActivity;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.crypto.CryptoUtil;
import com.king.zxing.CaptureHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private AccountServer server;
    private Application app;

    /**
     * Before each test: starts a server with default data, points the app at it and grants CAMERA
     * and WRITE_EXTERNAL_STORAGE up front.
     */
    @Before
    public void startServer() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        StartApp.pointAppAt(app, server.url());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs zhangsan in as the login screens do: doAuth, userInfo, the stored user and the OTP token. */
    public static void signIn(AccountServer server, Application app) throws Exception {
        // Builds the same password-login body the app sends. The device fingerprint comes from the
        // app's DeviceInfo, so it matches the id the app reports itself.
        JsonObject para = new JsonObject();
        para.addProperty("loginName", "zhangsan");
        para.addProperty("password", "Passw0rd!");
        JsonObject auth = new JsonObject();
        auth.addProperty("authType", "pwd");
        auth.addProperty("appId", "epass_app");
        auth.add("authPara", para);
        auth.addProperty("deviceFingerprint", DeviceInfo.getInstance().getDeviceId(app));
        auth.addProperty("device", "app");
        JsonObject done = post(server, "/auth/doauth", auth).getAsJsonObject("body");
        String jwt = done.get("jwt").getAsString();
        JsonObject ask = new JsonObject();
        ask.addProperty("jwt", jwt);
        GetCompanyUserInfoRsp info = new Gson().fromJson(post(server, "/userInfo", ask).get("body"), GetCompanyUserInfoRsp.class);
        // The JWT payload is its second dot-separated part in base64url, and eptoken is read from
        // that JSON.
        String payload = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
        LoginStateHelper.saveLoginUser(app, info, "zhangsan", done.get("optkey").getAsString(), jwt,
                JsonParser.parseString(payload).getAsJsonObject().get("eptoken").getAsString());
        // The optkey from doauth becomes the app's OTP token, which OtpTest's code checks rely on.
        OtpHelper.registerOtp(app, done.get("optkey").getAsString());
        new PreferenceStore(app).putString("key.comapny.code", "888888").putBoolean("key.has.comapny", true).commit();
    }

    /** The reply envelope of a call to the stand-in server (as the web page or the phone would make it). */
    public static JsonObject post(AccountServer server, String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Up to 300 rounds of 20 ms looper time plus a 20 ms real sleep, about 6 s in all. The
     * condition is tested after each idle, so even a condition already true costs one round. The
     * final assert fails the test if the condition was never reached.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        boolean reached = false;
        for (int i = 0; i < 300 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    /** The screen the activity starts next, opened as the system would. */
    public static Activity next(Activity from) throws Exception {
        // The one-element array lets the lambda keep the intent it took. Starts with no component
        // are consumed and skipped. The class is loaded by name and built with the same intent, so
        // its extras reach the new screen.
        Intent[] intent = new Intent[1];
        until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        return Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName())
                .asSubclass(Activity.class), intent[0]).setup().get();
    }

    /**
     * Does not idle first; callers reach it after until has idled the looper.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification)).getText().toString();
    }

    /** Shows a QR code made by zxing to the scanner on screen, as a camera would. */
    private static void show(String text) throws Exception {
        // The UTF-8 hint lets non-ASCII text such as the hostname be encoded. Pixel i is x = i %
        // 400, y = i / 400, row by row as createBitmap expects, so i = 401 is (1, 1). Set modules
        // become opaque black and the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[400 * 400];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 400, i / 400) ? 0xff000000 : 0xffffffff;
        }
        CaptureHelper.scanPicture(Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888));
    }

    /** The home tab's grid item "扫一扫" opens the scanner. */
    private ScannerAuthActivity scannerFromHome() throws Exception {
        signIn(server, app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.list_view);
        // The grid fills after the screen opens, so the loop waits for children. Every child whose
        // visible text contains the label is clicked.
        until(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (StartApp.visibleTexts(grid.getChildAt(i)).contains("扫一扫")) {
                grid.getChildAt(i).performClick();
            }
        }
        return (ScannerAuthActivity) next(main);
    }

    /**
     * Creates a web session for portal_web, as a browser page would, and returns its epsessionId.
     */
    private String webSession() throws Exception {
        JsonObject page = new JsonObject();
        page.addProperty("appId", "portal_web");
        return post(server, "/qr/webSession", page).getAsJsonObject("body").get("epsessionId").getAsString();
    }

    /**
     * Reads the session record from the server's state, so changes the app causes are seen without
     * another call.
     */
    private JsonObject web(String id) {
        return server.state().getAsJsonObject("webSessions").getAsJsonObject(id);
    }

    /**
     * Scanning the bare session id signs that session in for the signed-in user. Afterwards the
     * home tab shows a dialog about turning on gesture auth.
     */
    @Test
    public void scanningAWebSessionSignsItInAndTheHomeTabAsksForTheNextFactor() throws Exception {
        String id = webSession();
        ScannerAuthActivity scanner = scannerFromHome();
        show(id);
        until(scanner::isFinishing);
        assertEquals("signedIn", web(id).get("status").getAsString());
        assertEquals("zhangsan", web(id).get("loginName").getAsString());
        until(() -> ShadowDialog.getLatestDialog() != null && StartApp.visibleTexts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先开启手势认证"));
    }

    /**
     * The code carries the session id as its epsessionTag. bindComputer runs first because a code
     * from an unbound mac is refused.
     */
    @Test
    public void appLoginCodeOfAQrAppSignsInItsSessionTag() throws Exception {
        String id = webSession();
        ScannerAuthActivity scanner = scannerFromHome();
        bindComputer();
        show("{\"type\":\"eloginDoLogin\",\"data\":{\"appId\":\"portal_web\",\"epsessionTag\":\"" + id + "\",\"mac\":\"00-1A-2B\"}}");
        until(scanner::isFinishing);
        assertEquals("zhangsan", web(id).get("loginName").getAsString());
        assertEquals("signedIn", web(id).get("status").getAsString());
    }

    /** The computer 00-1A-2B among zhangsan's bound devices, as a bind code leaves it. */
    private void bindComputer() {
        // bindTime is the current time; the device goes into the first entry of the server's
        // users.
        JsonObject pc = new JsonObject();
        pc.addProperty("deviceFingerprint", "00-1A-2B");
        pc.addProperty("bindTime", System.currentTimeMillis());
        server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("devices").add(pc);
    }

    /**
     * The server appends the bound computer, so the last entry of the devices list is the one
     * checked.
     */
    @Test
    public void deviceBindCodeStoresTheComputerAmongTheUsersDevices() throws Exception {
        ScannerAuthActivity scanner = scannerFromHome();
        show("{\"type\":\"eloginDeviceBind\",\"data\":{\"mac\":\"00-1A-2B\",\"hostname\":\"办公电脑\",\"deviceLoginName\":\"zhangsan-pc\"}}");
        until(scanner::isFinishing);
        assertEquals("设备绑定成功", toast());
        JsonArray devices = server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("devices");
        JsonObject pc = devices.get(devices.size() - 1).getAsJsonObject();
        assertEquals("00-1A-2B", pc.get("deviceFingerprint").getAsString());
        assertEquals("办公电脑", pc.get("hostname").getAsString());
    }

    /** The invitation screen's scan link, a code shown to the scanner and its result handed back. */
    private void scanOnInvitationScreen(String code) throws Exception {
        // The scan link starts ScanningActivity for a result. The test builds that screen from the
        // recorded intent, shows the code, then hands its result code and intent back to the
        // invitation screen, as the system would.
        InvitationCodeActivity invitation = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        invitation.findViewById(R.id.scan_qrcode_link).performClick();
        Intent started = shadowOf(invitation).getNextStartedActivityForResult().intent;
        ScanningActivity scanning = Robolectric.buildActivity(ScanningActivity.class, started).setup().get();
        show(code);
        until(scanning::isFinishing);
        shadowOf(invitation).receiveResult(started, shadowOf(scanning).getResultCode(), shadowOf(scanning).getResultIntent());
    }

    @Test
    public void companyCodeScannedOnTheInvitationScreenSetsUpTheCompany() throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("invitationCode", "888888");
        String company = post(server, "/company/getServiceInfo", ask).getAsJsonObject("body").toString();
        scanOnInvitationScreen("$" + CryptoUtil.encrypt(company) + "$");
        until(() -> new PreferenceStore(app).getBoolean("key.has.comapny"));
        assertEquals("888888", new PreferenceStore(app).getString("key.comapny.code"));
        assertEquals("示例科技有限公司", new PreferenceStore(app).getString("key.comapny.name"));
    }

    /** Collects the hand-over events the scanner posts for the home tab. */
    public static class HandOver {
        /**
         * Holds only the latest event posted.
         */
        QrResult event;

        @Subscribe
        public void on(QrResult event) {
            this.event = event;
        }
    }

    @Test
    public void refusedCodesAndTheHandOverOfOtherLoginTypes() throws Exception {
        // An id no web page opened is refused with the server's message.
        ScannerAuthActivity scanner = scannerFromHome();
        show("ws-unknown");
        until(scanner::isFinishing);
        assertEquals("认证会话已失效", toast());

        // A login code of a computer the user has not bound is refused.
        ScannerAuthActivity unbound = Robolectric.buildActivity(ScannerAuthActivity.class).setup().get();
        // Built directly; the sign-in done by scannerFromHome still holds.
        show("{\"type\":\"eloginDoLogin\",\"data\":{\"appId\":\"oa_app\",\"epsessionTag\":\"t1\",\"mac\":\"00-1A-2B\"}}");
        until(unbound::isFinishing);
        assertEquals("未绑定当前设备,请先绑定", toast());

        // An app whose first login type is not qr goes to the home tab with the code's data.
        bindComputer();
        HandOver handOver = new HandOver();
        EventBus.getDefault().register(handOver);
        ScannerAuthActivity second = Robolectric.buildActivity(ScannerAuthActivity.class).setup().get();
        show("{\"type\":\"eloginDoLogin\",\"data\":{\"appId\":\"oa_app\",\"epsessionTag\":\"t1\",\"mac\":\"00-1A-2B\"}}");
        until(second::isFinishing);
        // Unregistered right after the scan, so later posts cannot replace the event.
        EventBus.getDefault().unregister(handOver);
        // 10008 hands the code over with the app's first login type as its token.
        assertEquals(10008, handOver.event.code);
        assertEquals("pwd", handOver.event.token);
        assertEquals("oa_app", handOver.event.qrCodeInfo.getData().getAppId());

        // An unknown app's type query and a code the company key does not open.
        ScannerAuthActivity third = Robolectric.buildActivity(ScannerAuthActivity.class).setup().get();
        show("{\"type\":\"eloginDoLogin\",\"data\":{\"appId\":\"nope\",\"epsessionTag\":\"t1\",\"mac\":\"00-1A-2B\"}}");
        until(third::isFinishing);
        assertEquals("应用不存在", toast());
        // The encrypted JSON has no invitationCode, so the screen refuses it.
        scanOnInvitationScreen("$" + CryptoUtil.encrypt("{\"companyName\":\"x\"}") + "$");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请扫描企业提供的二维码", toast());
        // Encrypting then decrypting returns the JSON unchanged.
        assertEquals("{\"invitationCode\":\"888888\"}", CryptoUtil.decrypt(CryptoUtil.encrypt("{\"invitationCode\":\"888888\"}")));
    }
}

/*
 * Tests the OTP feature. The home card and OtpActivity must show the code the stored token
 * generates, AccountServer must accept that code, and the token classes must match RFC 6238 SHA1
 * vectors on a clock the test sets. Most tests sign in with QrScanTest.signIn, which registers the
 * token. currentCode then regenerates the expected code from storage.
 */
package com.ixvifen.eaccount.activity.auth.otp;

import static com.ixvifen.eaccount.activity.auth.qr.QrScanTest.next;
import static com.ixvifen.eaccount.activity.auth.qr.QrScanTest.post;
import static com.ixvifen.eaccount.activity.auth.qr.QrScanTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.qr.QrScanTest;
import com.ixvifen.eaccount.otp.Token;
import com.ixvifen.eaccount.otp.TokenCode;
import com.ixvifen.eaccount.otp.TokenPersistence;
import com.ixvifen.eaccount.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class OtpTest {

    /** RFC 6238's SHA1 seed "12345678901234567890" in Base32. */
    private static final String RFC_KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    private AccountServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        StartApp.pointAppAt(app, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits into the next period when less than 5 s of this one are left, so codes read soon stay current. */
    private static void awayFromPeriodEnd(int seconds) throws InterruptedException {
        long left = seconds * 1000L - System.currentTimeMillis() % (seconds * 1000L);
        if (left < 5000) {
            Thread.sleep(left + 50);
        }
    }

    /**
     * Reads the first token back from storage on every call, so it reflects the latest
     * registration and the current time.
     */
    private String currentCode() {
        return new TokenPersistence(app).get(0).generateCodes().getCurrentCode();
    }

    /**
     * The home card hides the middle four digits, so "123456" shows as "1****6". Its explain link
     * and OTP entry each start their own screen.
     */
    @Test
    public void homeCardShowsTheMaskedCodeAndOpensTheOtpScreenAndItsExplanation() throws Exception {
        QrScanTest.signIn(server, app);
        awayFromPeriodEnd(30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> main.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        String code = currentCode();
        assertEquals(code.charAt(0) + "****" + code.charAt(5), ((TextView) main.findViewById(R.id.otp_code)).getText().toString());

        main.findViewById(R.id.auth_explain).performClick();
        assertEquals(OnePassWordExplainActivity.class, next(main).getClass());
        main.findViewById(R.id.auth_otp).performClick();
        assertEquals(OtpActivity.class, next(main).getClass());
    }

    /**
     * A KEY.OTP.STEP of "5" shortens the period to 5 s, so a renewal falls within until's wait and
     * the seconds field reads under 5. Copy puts the shown code on the clipboard. After
     * registerOtp with "", a new screen shows "000000".
     */
    @Test
    public void otpScreenShowsTheCodeRenewsItEachPeriodCopiesItAndShowsZerosWhenOff() throws Exception {
        new PreferenceStore(app).putString("KEY.OTP.STEP", "5").commit();
        QrScanTest.signIn(server, app);
        awayFromPeriodEnd(5);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        TextView code = otp.findViewById(R.id.auth_code);
        String first = code.getText().toString();
        assertEquals(currentCode(), first);
        assertTrue(Integer.parseInt(((TextView) otp.findViewById(R.id.seconds)).getText().toString()) < 5);

        until(() -> !first.equals(code.getText().toString()));
        assertEquals(currentCode(), code.getText().toString());
        otp.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        OtpHelper.registerOtp(app, "");
        OtpActivity off = Robolectric.buildActivity(OtpActivity.class).setup().get();
        assertEquals("000000", ((TextView) off.findViewById(R.id.auth_code)).getText().toString());
    }

    @Test
    public void serverAcceptsTheAppsCurrentCodeAndRefusesAnother() throws Exception {
        QrScanTest.signIn(server, app);
        awayFromPeriodEnd(30);
        JsonObject para = new JsonObject();
        para.addProperty("loginName", "zhangsan");
        para.addProperty("otpCode", currentCode());
        JsonObject auth = new JsonObject();
        auth.addProperty("authType", "otp");
        auth.addProperty("device", "web");
        auth.add("authPara", para);
        assertEquals("success", post(server, "/auth/doauth", auth).get("status").getAsString());
        // Adds one with wrap-around, so "999999" becomes "000000"; the result always differs from
        // the current code.
        para.addProperty("otpCode", String.format("%06d", (Integer.parseInt(currentCode()) + 1) % 1000000));
        assertEquals("动态口令错误", post(server, "/auth/doauth", auth).get("message").getAsString());
    }

    /** Token classes run on Robolectric's clock here, which the test sets. */
    @Test
    @Config(instrumentedPackages = "com.ixvifen.eaccount.otp")
    public void rfc6238VectorsPeriodBoundaryAndPersistence() {
        // At 59 999 ms the 30 s period has 1 ms left. At 60 000 the held TokenCode gives null and
        // 0, so a held code expires rather than updating. A fresh generateCodes gives the next
        // code with the full 30 000 ms.
        OtpHelper.registerOtp(app, RFC_KEY);
        SystemClock.setCurrentTimeMillis(59_999);
        TokenCode code = new TokenPersistence(app).get(0).generateCodes();
        assertEquals("287082", code.getCurrentCode());
        assertEquals(1, code.getRemainingMillis());
        SystemClock.setCurrentTimeMillis(60_000);
        assertNull(code.getCurrentCode());
        assertEquals(0, code.getRemainingMillis());
        TokenCode renewed = new TokenPersistence(app).get(0).generateCodes();
        assertEquals("359152", renewed.getCurrentCode());
        assertEquals(30_000, renewed.getRemainingMillis());

        // The newest token is index 0 and both are read back from storage; a bad URI adds nothing.
        Token rfc = TokenPersistence.addWithToast(app,
                "otpauth://totp/rfc:6238?secret=" + RFC_KEY + "&algorithm=sha1&digits=8&period=30");
        // A hotp URI returns null and stores no token.
        assertNull(TokenPersistence.addWithToast(app, "otpauth://hotp/rfc:6238?secret=" + RFC_KEY));
        // The added token goes first, pushing the registered one to index 1.
        assertEquals(rfc.getID(), new TokenPersistence(app).get(0).getID());
        assertEquals("123:123", new TokenPersistence(app).get(1).getID());
        // (The table's last time, 20000000000, is past what Robolectric's nanosecond clock holds.)
        long[] times = {1111111109L, 1111111111L, 1234567890L, 2000000000L};
        String[] codes = {"07081804", "14050471", "89005924", "69279037"};
        for (int i = 0; i < times.length; i++) {
            SystemClock.setCurrentTimeMillis(times[i] * 1000);
            assertEquals(codes[i], new TokenPersistence(app).get(0).generateCodes().getCurrentCode());
        }
    }
}

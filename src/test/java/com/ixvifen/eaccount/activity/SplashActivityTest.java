package com.ixvifen.eaccount.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.auth.gesture.GestureTest;
import com.ixvifen.eaccount.activity.auth.gesture.InAppAuthGestureActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginMobileActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.ixvifen.eaccount.utils.CryptoUtils;
import com.ixvifen.eaccount.utils.DownloadCompleteReceiver;
import com.ixvifen.eaccount.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AccountServer server;
    private Application app;
    /**
     * Used for each test's first launch; second launches in a test use a new StartApp. The gesture
     * test later reads runner.top() from this same instance, so that test's follow and top calls
     * must go through one object.
     */
    private final StartApp runner = new StartApp();

    @Before
    public void startServer() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        // Must run before any launch so the app's requests reach this test's server.
        StartApp.pointAppAt(app, server.url());
    }

    @After
    public void stopServer() {
        // Stopping the server here means each test works only against a server it started itself.
        server.stop();
    }

    private Intent launcher() {
        // The same intent the home screen would use, so each launch goes through the app's
        // declared launcher activity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static String latestToast() {
        // Reads the text from the toast's custom layout. If no toast was shown, getLatestToast
        // returns null and this call fails.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.notification);
        return text.getText().toString();
    }

    @Test
    public void freshInstallPassesTheIntroAndEndsOnTheInvitationCodeScreen() throws Exception {
        // With no saved company, the start sequence should end on the invitation code screen.
        assertEquals(InvitationCodeActivity.class, runner.follow(launcher(), 2).getClass());
    }

    @Test
    public void knownCompanyOpensItsFirstLoginTypeAndASignedInUserTheMainScreen() throws Exception {
        // Marks a company as saved with sms as its first login type, which should lead to the
        // mobile login screen.
        new PreferenceStore(app).putBoolean("key.has.comapny", true)
                .putString("KEY.FIRST.AUTH.TYPE", "sms").commit();
        assertEquals(LoginMobileActivity.class, runner.follow(launcher(), 2).getClass());

        // With a token set, the same start skips login and reaches the main screen. A fresh
        // StartApp runs this second launch.
        EAccoutApplication.getInstance().getAS().setToken("token");
        assertEquals(MainActivity.class, new StartApp().follow(launcher(), 2).getClass());
    }

    @Test
    public void newerMinimumVersionOpensUpdateWhoseButtonDownloadsFromTheServer() throws Exception {
        new PreferenceStore(app).putBoolean("key.has.comapny", true).commit();
        // Raising the server's android minimumVersion to 999 makes the installed version fall
        // below it, so the start ends on UpdateActivity.
        server.state().getAsJsonObject("android").addProperty("minimumVersion", "999");

        UpdateActivity update = (UpdateActivity) runner.follow(launcher(), 2);
        // Both storage permissions are granted before the click so that the click can go on to the
        // download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.download_btn).performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(DownloadManager.class);
        // The request is looked up by the id kept in DownloadCompleteReceiver.downloadId and must
        // point at the server's /download/eaccount.apk. The button must then be disabled.
        assertEquals(Uri.parse(server.url() + "/download/eaccount.apk"),
                shadowOf(shadowOf(downloads).getRequest(DownloadCompleteReceiver.downloadId)).getUri());
        assertFalse(update.findViewById(R.id.download_btn).isEnabled());
    }

    @Test
    public void expiredOrUndecryptableLinkIsRefusedAndTheAppStartsAsUsual() throws Exception {
        // The link payload is the JSON, an @, and a millisecond timestamp, encrypted with the app
        // key. A timestamp 60 seconds old must be rejected as expired.
        String expired = CryptoUtils.encrypt("YOUR_APP_KEY",
                "{\"data\":\"oa_app\"}@" + (System.currentTimeMillis() - 60_000));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("eaccount://app.splash.auth?u=" + expired));
        runner.follow(link, 0);
        // Idling the main looper lets the posted toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-5002:信息过期", latestToast());

        // A u value that cannot be decrypted gives a different error toast. The start still goes
        // on to the invitation screen.
        Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse("eaccount://app.splash.auth?u=notacipher"));
        assertEquals(InvitationCodeActivity.class, new StartApp().follow(bad, 2).getClass());
        assertEquals("-5001:解密错误", latestToast());
    }

    @Test
    public void signedInUserPassesTheAppsGestureCheckAndTheCallingAppGetsTheEncryptedUser() throws Exception {
        // Sets up a signed-in user whose gesture password is 1236, so the link opens the in-app
        // gesture check rather than a login screen.
        EAccoutApplication.getInstance().getAS().setUserId("zhangsan");
        EAccoutApplication.getInstance().getAS().setToken("token");
        EAccoutApplication.getInstance().getUS().setGesturePassword("1236");
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        String link = CryptoUtils.encrypt("YOUR_APP_KEY", "{\"data\":\"oa_app\"}@" + System.currentTimeMillis());

        Activity gesture = runner.follow(new Intent(Intent.ACTION_VIEW,
                Uri.parse("eaccount://app.splash.auth?u=" + link)), 2);
        assertEquals(InAppAuthGestureActivity.class, gesture.getClass());
        // Dragging over points 1, 2, 3 and 6 enters the stored 1236 pattern.
        GestureTest.drag(gesture, 1, 2, 3, 6);
        shadowOf(Looper.getMainLooper()).idle();

        Intent launched = shadowOf(runner.top()).getNextStartedActivity();
        // Skips started intents that carry no data, so only the intent aimed at the calling app is
        // checked. If none has data, the loop ends on null and the next line fails.
        while (launched != null && launched.getData() == null) {
            launched = shadowOf(runner.top()).getNextStartedActivity();
        }
        // The URI must start with com.example.office and carry the user as u. That value is
        // encrypted with oa_app, the data value from the link, and decrypts to JSON holding the
        // user id followed by .oa.
        assertEquals("com.example.office", launched.getData().toString().split("\\?u=")[0]);
        String user = CryptoUtils.decrypt("oa_app", launched.getData().getQueryParameter("u"));
        assertTrue(user, user.startsWith("{") && user.contains("\"zhangsan.oa\""));
    }
}

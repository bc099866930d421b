/*
 * Checks fingerprint unlock and the in-app fingerprint check under Robolectric, with the
 * fingerprint and keyguard services shadowed and a stub account server behind the app. Setup
 * reports hardware present, one enrolled fingerprint and a secure keyguard, and tests change these
 * to reach the fallback paths. Sign-in, navigation, dragging and toast reading come from
 * GestureTest's shared helpers. reader's authenticationFails and authenticationSucceeds act as the
 * finger touches.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import static com.ixvifen.eaccount.activity.auth.gesture.GestureTest.drag;
import static com.ixvifen.eaccount.activity.auth.gesture.GestureTest.next;
import static com.ixvifen.eaccount.activity.auth.gesture.GestureTest.open;
import static com.ixvifen.eaccount.activity.auth.gesture.GestureTest.passwordSignIn;
import static com.ixvifen.eaccount.activity.auth.gesture.GestureTest.settle;
import static com.ixvifen.eaccount.activity.auth.gesture.GestureTest.signedIn;
import static com.ixvifen.eaccount.activity.auth.gesture.GestureTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.activity.auth.gesture.GestureTest;
import com.ixvifen.eaccount.activity.auth.gesture.InAppAuthGestureActivity;
import com.ixvifen.eaccount.activity.auth.pwd.AuthPasswordActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.util.List;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private AccountServer server;
    private Application app;
    private ShadowFingerprintManager reader;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        StartApp.pointAppAt(app, server.url());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.USE_FINGERPRINT);
        reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        // One enrolled print; threeFailures sets it to 0 to get the not-enrolled message.
        reader.setDefaultFingerprints(1);
        ((ShadowKeyguardManager) Shadow.extract(app.getSystemService(KeyguardManager.class))).setIsKeyguardSecure(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity launch() throws Exception {
        // Starts from the package's launcher intent, as opening the app would.
        return new StartApp().follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 2);
    }

    @Test
    public void job1LaunchUnlocksWithARecognisedFingerOrSwitchesToThePasswordCheck() throws Exception {
        signedIn(server, "wangwu", "");
        // With verification_mode 0, launch stops on the fingerprint unlock, as the class check
        // shows.
        UserPrefs.getInstance().putInt("verification_mode", 0);
        Activity unlock = launch();
        assertEquals(AuthFingerActivity.class, unlock.getClass());
        assertTrue(new PreferenceStore(app).getBoolean("key.has.fingerprint.api"));

        reader.authenticationFails();
        // The toast counts down from three tries: one failure leaves two.
        assertEquals("验证失败请重试，还剩2次机会", toast());
        unlock.findViewById(R.id.text_switch).performClick();
        // Switching starts the password check, yet a later fingerprint success still reaches
        // MainActivity and records wake_up_success_time within the last minute.
        next(unlock, AuthPasswordActivity.class);
        reader.authenticationSucceeds();
        next(unlock, MainActivity.class);
        assertTrue(System.currentTimeMillis() - UserPrefs.getInstance().getLong("wake_up_success_time") < 60_000);
    }

    @Test
    public void job2InAppCheckPostsItsCodesLocallyAndGoesOnWithTheLoginInSessionMode() throws Exception {
        signedIn(server, "wangwu", "");
        GestureTest.Results results = new GestureTest.Results();
        EventBus.getDefault().register(results);
        // finally unregisters the subscriber even when an assertion fails, so later tests' posts
        // do not reach it.
        try {
            Activity host = launch();
            AuthLauncher.startAuthByType10001(host, "fr");
            Activity check = next(host, InAppAuthFingerActivity.class);
            reader.authenticationSucceeds();
            assertTrue(check.isFinishing());
            AuthLauncher.startAuthByType30001(host, "fr");
            check = next(host, InAppAuthFingerActivity.class);
            check.findViewById(R.id.tv_cancel_auth).performClick();
            assertTrue(check.isFinishing());
            // Success of type 10001 posts 10002 and cancel of type 30001 posts 30003, in that
            // order.
            assertEquals(List.of(10002, 30003), results.codes);
        } finally {
            EventBus.getDefault().unregister(results);
        }

        JsonObject wangwu = GestureTest.user(server, "wangwu");
        // With this authList the password sign-in leads on to the fingerprint check, as the next
        // call asserts.
        wangwu.addProperty("authList", "pwd,sms|fr,gesture");
        Activity login = passwordSignIn();
        next(login, InAppAuthFingerActivity.class);
        reader.authenticationSucceeds();
        settle();
        // lockType is not yet fr, so the success is refused with this toast; after lockType is set
        // to fr, logging in again lets it through.
        assertEquals("未开启指纹认证", toast());
        wangwu.addProperty("lockType", "fr");
        login.findViewById(R.id.btn_login).performClick();
        Activity check = next(login, InAppAuthFingerActivity.class);
        reader.authenticationSucceeds();
        next(check, MainActivity.class);
        assertFalse(EAccoutApplication.getInstance().getAS().getJwt().isEmpty());
    }

    @Test
    public void withoutFingerprintHardwareTheSessionFallsBackToTheSecondFactor() throws Exception {
        reader.setIsHardwareDetected(false);
        GestureTest.user(server, "wangwu").addProperty("authList", "pwd,sms|fr,gesture");
        Activity finger = next(passwordSignIn(), InAppAuthFingerActivity.class);
        // Without hardware the capability flag is stored false and the check moves on to the
        // gesture screen, finishing itself.
        assertFalse(new PreferenceStore(app).getBoolean("key.has.fingerprint.api"));
        Activity gesture = next(finger, InAppAuthGestureActivity.class);
        assertTrue(finger.isFinishing());
        drag(gesture, 1, 2, 3, 6);
        next(gesture, MainActivity.class);
    }

    @Test
    public void threeFailuresLockTheUnlockForAMinuteAndAMissingPrintLeadsToTheSettings() throws Exception {
        Intent intent = new Intent().putExtra("weake_up_auth_type", "login");
        Activity unlock = open(AuthFingerActivity.class, intent);
        reader.authenticationFails();
        reader.authenticationFails();
        reader.authenticationFails();
        // The third failure locks the unlock; tapping the icon then only repeats the too-many
        // message.
        assertEquals("验证失败，超过可尝试次数，请稍后验证或切换至密码验证", toast());
        unlock.findViewById(R.id.image_fingerprint).performClick();
        assertEquals("验证失败次数过多，请稍后再试或切换至密码验证", toast());
        // Backdating the stored fail time by 61 s puts it past the one-minute lock, so the next
        // tap listens again.
        UserPrefs.getInstance().putLong("auth_finger_fail_time", System.currentTimeMillis() - 61_000);
        unlock.findViewById(R.id.image_fingerprint).performClick();
        reader.authenticationSucceeds();
        assertTrue(unlock.isFinishing());

        reader.setDefaultFingerprints(0);
        open(AuthFingerActivity.class, intent);
        // With no enrolled prints the unlock screen says so as soon as it opens.
        assertEquals("您还没有录入过指纹，请切换至密码验证", toast());
        // With the flag forced true and no enrolled prints, the in-app check shows a dialog whose
        // button opens the security settings and finishes the check.
        new PreferenceStore(app).putBoolean("key.has.fingerprint.api", true).commit();
        Activity check = open(InAppAuthFingerActivity.class, new Intent().putExtra("auth_type", 50001));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(check).getNextStartedActivity().getAction());
        assertTrue(check.isFinishing());
    }
}

/*
 * Drives the app's gesture-lock screens end to end under Robolectric, against a local
 * AccountServer whose JSON state the tests seed and read. Each test first seeds a user with
 * signedIn or signs in through the UI with passwordSignIn. It then opens a screen, draws patterns
 * with drag and follows the screens the app starts with next. Checks compare tip text and colour,
 * toasts, the server's user record, the app's stored user and UserPrefs values. The helpers idle
 * the main looper by hand, because work posted to the main thread only runs when it is idled.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.activity.auth.pwd.AuthPasswordActivity;
import com.ixvifen.eaccount.activity.auth.sms.AuthCodeActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.UserInfo;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;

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

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    private AccountServer server;
    private Application app;

    /**
     * Runs before each test: starts a server with default data, points the app's base URL at it
     * and grants READ_PHONE_STATE up front, so no test sees another's server state.
     */
    @Before
    public void startServer() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        StartApp.pointAppAt(app, server.url());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A user signed in on this device (a live token on the server), with the gesture the app keeps ("" for none). */
    public static void signedIn(AccountServer server, String loginName, String gesture) {
        // The token is keyed "jwt-" plus the login name, and the same string is stored below as
        // the app's jwt, so the app and the server hold matching keys.
        JsonObject token = new JsonObject();
        token.addProperty("loginName", loginName);
        server.state().getAsJsonObject("tokens").add("jwt-" + loginName, token);
        EAccoutApplication.getInstance().getAS().setUserId(loginName);
        EAccoutApplication.getInstance().getAS().setToken("token");
        EAccoutApplication.getInstance().getAS().setKeyJwt("jwt-" + loginName);
        UserInfo info = new UserInfo();
        info.setUid(loginName);
        info.gesturePassword = gesture;
        EAccoutApplication.getInstance().getUS().update(info);
        // The flag follows the gesture: "1236" sets it true, "" sets it false.
        UserPrefs.getInstance().putBoolean("has_setup_gesture", !gesture.isEmpty());
    }

    /**
     * Searches the server's users array by loginName and returns the matching object itself, so
     * later reads see what the server wrote. If no user matches, the AssertionError carries the
     * name and fails the test.
     */
    public static JsonObject user(AccountServer server, String loginName) {
        for (com.google.gson.JsonElement u : server.state().getAsJsonArray("users")) {
            if (loginName.equals(u.getAsJsonObject().get("loginName").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(loginName);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app starts a screen of the given type (others it starts meanwhile are passed over) and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Up to 200 rounds, each idling the looper and taking the next recorded start.
        // getNextStartedActivity removes what it returns, so non-matching starts are dropped for
        // good. Empty rounds sleep 25 ms, about 5 s in all, which gives server replies time to
        // arrive. An intent with no component never matches.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(25);
            } else if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return open(type, intent);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not opened");
    }

    /** Opens the app's password sign-in from the launcher and signs wangwu in; returns the sign-in screen. */
    public static Activity passwordSignIn() throws Exception {
        // Clears the stored token and sets the company flag before the launch intent is followed.
        Application app = RuntimeEnvironment.getApplication();
        EAccoutApplication.getInstance().getAS().setToken("");
        new PreferenceStore(app).putBoolean("key.has.comapny", true).commit();
        Activity login = new StartApp().follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 2);
        ((EditText) login.findViewById(R.id.edt_account)).setText("wangwu");
        ((EditText) login.findViewById(R.id.edt_password)).setText("Wangwu@88");
        // The click returns before any reply, so callers wait with next for the screen the app
        // opens afterwards.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Forty rounds of idling plus a 25 ms sleep, about one second, with no exit condition. It is
     * used where the effect of a reply is checked afterwards rather than awaited.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Idles first so a posted toast is shown, then reads the text from the notification TextView
     * of the toast's custom view.
     */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification)).getText().toString();
    }

    /** Draws a pattern through the given cells (1 to 9) with real touch events. */
    public static void drag(Activity screen, int... cells) {
        // Cell n is child n - 1 of the lock view, and each point is that child's centre in the
        // lock's coordinates. For example, cells 1, 5, 9, 8 send DOWN at child 0 and MOVE at
        // children 4, 8 and 7, then UP; job1 expects that draw stored as "1598".
        ViewGroup lock = screen.findViewById(R.id.gesture_lock_view);
        int action = MotionEvent.ACTION_DOWN;
        for (int cell : cells) {
            View c = lock.getChildAt(cell - 1);
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Resolves the colour resource through the screen's resources, so the comparison is against
     * the TextView's actual current colour.
     */
    private static void assertTip(Activity screen, int id, String text, int color) {
        TextView tip = screen.findViewById(id);
        assertEquals(text, tip.getText().toString());
        assertEquals(screen.getResources().getColor(color), tip.getCurrentTextColor());
    }

    /**
     * With no gesture set, the auth tab's gesture row shows a dialog whose right button opens the
     * set-up screen. A three-cell draw is refused; a mismatched second draw starts over; two equal
     * four-cell draws save and open the result screen. The saved "1598" must then appear on the
     * server, in the app's user record and as a true has_setup_gesture.
     */
    @Test
    public void job1SetUpFromTheAuthTabDrawsTwiceAndSavesTheGesture() throws Exception {
        signedIn(server, "zhangsan", "");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_auth_manager).performClick();
        // Lets the tab switch's posted work run before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_gesture).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        Activity setUp = next(main, SetUpGestureActivity.class);

        drag(setUp, 1, 2, 3);
        assertTip(setUp, R.id.tip_text, "至少链接四个点，请重新输入", R.color.gesture_tip_fail);
        drag(setUp, 1, 5, 9, 8);
        assertTip(setUp, R.id.tip_text, "再次绘制手势", R.color.gesture_tip_normal);
        drag(setUp, 1, 5, 9, 7);
        assertTip(setUp, R.id.tip_text, "两次不一致,请重新创建", R.color.gesture_tip_fail);
        drag(setUp, 1, 5, 9, 8);
        drag(setUp, 1, 5, 9, 8);

        next(setUp, ShowGestureResultActivity.class);
        assertEquals("1598", user(server, "zhangsan").get("gesturePassword").getAsString());
        assertEquals("1598", EAccoutApplication.getInstance().getUS().getGesturePassword());
        assertTrue(UserPrefs.getInstance().getBoolean("has_setup_gesture"));
    }

    /**
     * Changing first checks the old gesture "1236": a wrong draw costs a try, the right one moves
     * on. The new gesture must be drawn twice, and a mismatch starts over. After 7, 8, 9, 6 twice
     * and a settle for the save, the screen finishes and both sides hold "7896".
     */
    @Test
    public void job2ChangeChecksTheOldGestureThenSavesTheNewOne() throws Exception {
        signedIn(server, "wangwu", "1236");
        Activity menu = open(ShowGestureResultActivity.class, new Intent());
        menu.findViewById(R.id.modify_gesture_panel).performClick();
        Activity change = next(menu, SetUpGestureActivity.class);

        drag(change, 1, 2, 3, 4);
        assertTip(change, R.id.tip_text, "手势错误，还剩4次机会", R.color.gesture_tip_fail);
        drag(change, 1, 2, 3, 6);
        assertTip(change, R.id.tip_text, "设置新手势", R.color.gesture_tip_normal);
        drag(change, 7, 8, 9, 6);
        drag(change, 7, 8, 9, 5);
        assertTip(change, R.id.tip_text, "两次手势不一致，请重新设置", R.color.gesture_tip_fail);
        drag(change, 7, 8, 9, 6);
        drag(change, 7, 8, 9, 6);
        settle();

        assertTrue(change.isFinishing());
        assertEquals("7896", user(server, "wangwu").get("gesturePassword").getAsString());
        assertEquals("7896", EAccoutApplication.getInstance().getUS().getGesturePassword());
    }

    /**
     * With verification_mode 2, the menu's auth panel opens the in-app check, which finishes and
     * toasts on the right draw. Deleting through the dialog clears the gesture on the server and
     * in the app, sets the flag false, resets verification_mode to -1 and closes the menu.
     */
    @Test
    public void job3MenuTestsTheGestureAndDeletesItEverywhere() throws Exception {
        signedIn(server, "wangwu", "1236");
        UserPrefs.getInstance().putInt("verification_mode", 2);
        Activity menu = open(ShowGestureResultActivity.class, new Intent());
        menu.findViewById(R.id.auth_panel).performClick();
        Activity check = next(menu, InAppAuthGestureActivity.class);
        drag(check, 1, 2, 3, 6);
        assertTrue(check.isFinishing());
        assertEquals("验证成功", toast());

        menu.findViewById(R.id.delete_gesture_panel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        settle();
        assertTrue(menu.isFinishing());
        assertFalse(user(server, "wangwu").has("gesturePassword"));
        assertEquals("", EAccoutApplication.getInstance().getUS().getGesturePassword());
        assertFalse(UserPrefs.getInstance().getBoolean("has_setup_gesture"));
        assertEquals(-1, UserPrefs.getInstance().getInt("verification_mode"));
    }

    /**
     * A live token plus verification_mode 2 makes the launch land on AuthGestureActivity. Its
     * switch link starts the password check, or the SMS check once key.comapny.login.type is 1.
     * Those intents are only read, never opened, so the draws still reach the unlock screen.
     */
    @Test
    public void job4LaunchUnlocksByGestureOrSwitchesToThePasswordOrSmsCheck() throws Exception {
        signedIn(server, "wangwu", "1236");
        UserPrefs.getInstance().putInt("verification_mode", 2);
        Activity unlock = new StartApp().follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 2);
        assertEquals(AuthGestureActivity.class, unlock.getClass());

        unlock.findViewById(R.id.tv_auth_gesture_switch).performClick();
        assertEquals(AuthPasswordActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        new PreferenceStore(app).putInt("key.comapny.login.type", 1).commit();
        unlock.findViewById(R.id.tv_auth_gesture_switch).performClick();
        assertEquals(AuthCodeActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        drag(unlock, 1, 2, 3, 4);
        assertTip(unlock, R.id.tv_auth_gesture_tip, "手势错误，还剩4次机会", R.color.gesture_tip_fail);
        drag(unlock, 1, 2, 3, 6);
        next(unlock, MainActivity.class);
        // The stamp must be under 60 s old, so it was written by this unlock.
        assertTrue(System.currentTimeMillis() - UserPrefs.getInstance().getLong("wake_up_success_time") < 60_000);
    }

    /**
     * A password sign-in is followed by a gesture check. A wrong draw is answered after settle
     * with a toast and closes the check, and so does the left button. The third attempt reaches
     * MainActivity, leaving "1236" stored and a non-empty jwt.
     */
    @Test
    public void job5SessionGestureIsCheckedByTheServerAndTheLoginGoesOnOrIsCancelled() throws Exception {
        Activity login = passwordSignIn();
        Activity check = next(login, InAppAuthGestureActivity.class);
        drag(check, 1, 2, 3, 4);
        settle();
        assertEquals("手势错误", toast());
        assertTrue(check.isFinishing());
        // Each attempt clicks sign-in again on the same form, because the closed check did not
        // sign in.
        login.findViewById(R.id.btn_login).performClick();
        check = next(login, InAppAuthGestureActivity.class);
        check.findViewById(R.id.left_btn).performClick();
        assertTrue(check.isFinishing());

        login.findViewById(R.id.btn_login).performClick();
        check = next(login, InAppAuthGestureActivity.class);
        drag(check, 1, 2, 3, 6);
        next(check, MainActivity.class);
        assertEquals("1236", EAccoutApplication.getInstance().getUS().getGesturePassword());
        assertFalse(EAccoutApplication.getInstance().getAS().getJwt().isEmpty());
    }

    /**
     * Records the code of each QrResult posted while registered, in posting order.
     */
    public static class Results {
        public final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(QrResult result) {
            codes.add(result.code);
        }
    }

    /**
     * Type 10001 with a match posts 10001 + 3 = 10004, and type 20001 cancelled posts 20001 + 4 =
     * 20005. The exact list shows the wrong draw posted nothing.
     */
    @Test
    public void inAppCheckPostsTypePlusThreeOnAMatchAndTypePlusFourOnCancelInLocalMode() throws Exception {
        signedIn(server, "wangwu", "1236");
        Results results = new Results();
        EventBus.getDefault().register(results);
        Activity host = open(ShowGestureResultActivity.class, new Intent());
        try {
            AuthLauncher.startAuthByType10001(host, "gesture");
            Activity check = next(host, InAppAuthGestureActivity.class);
            drag(check, 1, 2, 3, 5);
            assertTip(check, R.id.tv_in_app_gesture_tip, "手势错误，还剩4次机会", R.color.gesture_tip_fail);
            drag(check, 1, 2, 3, 6);
            AuthLauncher.startAuthByType20001(host, "gesture");
            check = next(host, InAppAuthGestureActivity.class);
            check.findViewById(R.id.tv_in_app_gesture_cancel).performClick();
            assertTrue(check.isFinishing());
            assertEquals(List.of(10004, 20005), results.codes);
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    /**
     * Five wrong draws lock the screen, and even the right gesture then leaves it open with a
     * seconds countdown. Moving auth_gesture_fail_time 61 s back, past the minute, and reopening
     * restores the plain prompt, after which the right gesture finishes the screen.
     */
    @Test
    public void fiveWrongGesturesLockTheUnlockForAMinute() throws Exception {
        signedIn(server, "wangwu", "1236");
        Intent intent = new Intent().putExtra("weake_up_auth_type", "login");
        AuthGestureActivity unlock = open(AuthGestureActivity.class, intent);
        for (int i = 0; i < 5; i++) {
            drag(unlock, 9, 8, 7, 4);
        }
        assertTip(unlock, R.id.tv_auth_gesture_tip, "您已验证错误5次，请1分钟后尝试", R.color.gesture_tip_fail);
        drag(unlock, 1, 2, 3, 6);
        assertFalse(unlock.isFinishing());
        assertTrue(((TextView) unlock.findViewById(R.id.tv_auth_gesture_tip)).getText().toString().endsWith("秒后尝试"));

        UserPrefs.getInstance().putLong("auth_gesture_fail_time", System.currentTimeMillis() - 61_000);
        unlock = open(AuthGestureActivity.class, intent);
        assertTip(unlock, R.id.tv_auth_gesture_tip, "请输入手势", R.color.auth_input_text_light_gray);
        drag(unlock, 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
    }

    /**
     * With no stored gesture the screen finishes at once; the second read returning null shows
     * MainActivity was started exactly once.
     */
    @Test
    public void unlockWithNoStoredGestureOpensTheMainScreenOnce() throws Exception {
        signedIn(server, "wangwu", "");
        AuthGestureActivity unlock = open(AuthGestureActivity.class, new Intent().putExtra("weake_up_auth_type", "login"));
        assertTrue(unlock.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(unlock).getNextStartedActivity());
    }
}

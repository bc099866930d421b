/*
 * Exercises the user tab and the screens it leads to under Robolectric, against a stub account
 * server whose JSON state the tests read and change directly. Covered are personal info and about,
 * the security center's wake-up and lock switches, trusted devices, feedback with photos,
 * developer mode, the update check, logout and the auth manager. signIn logs zhangsan in over HTTP
 * with the calls the app makes and stores the reply through LoginStateHelper, so each test starts
 * signed in. Screens are built through screen, which keeps their controllers for teardown. until,
 * settle and click run the main looper between steps, and started, next and opened pick up the
 * screen an activity launches.
 */
package com.ixvifen.eaccount.activity.user;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.activity.auth.face.RealNameAuthActivity;
import com.ixvifen.eaccount.activity.auth.gesture.AuthGestureActivity;
import com.ixvifen.eaccount.activity.auth.gesture.SetUpGestureActivity;
import com.ixvifen.eaccount.activity.auth.gesture.ShowGestureResultActivity;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.auth.voice.ShowVoiceResultActivity;
import com.ixvifen.eaccount.activity.auth.gesture.InAppAuthGestureActivity;
import com.ixvifen.eaccount.activity.authflow.AuthNavigator;
import com.ixvifen.eaccount.activity.user.safe.SafeActivity;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.ixvifen.eaccount.web.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AccountServer server;
    private Application app;
    /**
     * The first user in the server's live state; tests read the server's writes through it and
     * make server-side changes by editing it.
     */
    private JsonObject user;
    /**
     * Filled by screen and by tests that build controllers themselves, so teardown reaches every
     * screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        StartApp.pointAppAt(app, server.url());
        user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // Signs in with the password factor, sending this device's id as the fingerprint; the
        // device list later marks that entry as this phone. The reply's body carries the jwt and
        // the optkey.
        JsonObject done = post("/auth/doauth", "{authType:pwd,appId:epass_app,device:app,hostname:robolectric,deviceFingerprint:'"
                + DeviceInfo.getInstance().getDeviceId(app) + "',authPara:{loginName:zhangsan,password:'Passw0rd!'}}");
        String jwt = field(done, "jwt");
        GetCompanyUserInfoRsp info = new Gson().fromJson(post("/userInfo", "{jwt:'" + jwt + "'}"), GetCompanyUserInfoRsp.class);
        // The JWT's middle, base64url-encoded segment is its payload, and the eptoken claim is
        // read from it.
        String payload = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), UTF_8);
        LoginStateHelper.saveLoginUser(app, info, "zhangsan", field(done, "optkey"), jwt,
                field(JsonParser.parseString(payload).getAsJsonObject(), "eptoken"));
        LoginStateHelper.syncAuthState(app);
    }

    /** Screens are closed after each test, so their event subscribers do not outlive it. */
    @After
    public void stopServer() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        // The bodies written in the tests use unquoted keys and single quotes; Gson's lenient
        // parse accepts them, and toString sends standard JSON.
        c.getOutputStream().write(JsonParser.parseString(body).toString().getBytes(UTF_8));
        // Only the reply's body object is returned, for example the object holding jwt and optkey
        // for doauth.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject().getAsJsonObject("body");
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        boolean reached = false;
        // At most 250 rounds of 20 ms of looper time and a 20 ms sleep, about 5 s of waiting, with
        // the condition checked after each round.
        for (int i = 0; i < 250 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    /** The app screen the activity starts next. */
    static Intent started(Activity from) throws Exception {
        Intent[] intent = new Intent[1];
        // Each poll takes the next started intent off the queue; one without a component is
        // dropped, and polling goes on.
        until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        return intent[0];
    }

    /** The screen the activity starts next, opened as the system would. */
    private Activity next(Activity from) throws Exception {
        Intent intent = started(from);
        return screen(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        // setup runs create, start and resume; the controller is kept so stopServer can tear the
        // screen down.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    static void click(View view) {
        view.performClick();
        // A second of looper time lets work the click posted, including delayed work up to that
        // second, run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A view of the fragment shown under the tag (tabs of one screen reuse view ids). */
    static View in(Activity activity, String tag, int id) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** The class name of the app screen the activity starts next. */
    static String opened(Activity from) throws Exception {
        return started(from).getComponent().getClassName();
    }

    static void dialogButton(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        // Also empty when no dialog has been shown yet.
        return message == null ? "" : message.getText().toString(); // the latest may be the loading dialog
    }

    /** Lets the app's requests and the replies they lead to run out. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and 200 ms of looper time, about 0.5 s of real time and 2 s
        // of posted time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    static int mode(String key, int unset) {
        // Tests pass -1 as the unset value, so a missing entry cannot pass for mode 0.
        return UserPrefs.getInstance().getIntWithDefault(key, unset);
    }

    static String field(JsonObject o, String key) {
        // A missing key reads as an empty string, so a comparison fails its assertion instead of
        // throwing.
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification)).getText().toString();
    }

    /** MainActivity on one of its tabs. */
    private MainActivity main(int tab) {
        // Built with no intent, as a plain launch would be.
        MainActivity main = screen(MainActivity.class, null);
        click(main.findViewById(tab));
        return main;
    }

    /** Taps a row and opens the screen it starts. */
    private Activity open(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        return next(from);
    }

    @Test
    public void accountTabShowsTheUserAndOpensPersonalInfoAndAbout() throws Exception {
        MainActivity main = main(R.id.tab_user);
        assertEquals("zhangsan", text(main, R.id.tv_login_name));
        assertEquals("张三", text(main, R.id.tv_user_name));

        Activity setting = open(main, R.id.rl_setting);
        assertEquals("zhangsan@example.com", text(setting, R.id.tv_user_email));
        assertEquals("13800000001", text(setting, R.id.tv_user_phone));

        Activity about = open(main, R.id.rl_about);
        assertEquals(AboutEAccountActivity.class, about.getClass());
        assertEquals("e账通  版本号：1.0", text(about, R.id.tv_version));
        // With the CHANNEL meta-data set to this value, the same about row opens a different about
        // screen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "100003");
        main.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutZiJinBankActivity.class, next(main).getClass());
    }

    @Test
    public void securityCenterSavesTheWakeUpModeAndTheLockTypeAfterItsCheck() throws Exception {
        // Marking the gesture as set up lets its wake-up switch turn on.
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        MainActivity main = main(R.id.tab_user);
        Activity safe = open(main, R.id.rl_safe);
        click(in(safe, "main:tab:1", R.id.gesture_switch));
        // Turning on gesture wake-up saves password,gesture on the server and verification mode 2
        // on the phone.
        until(() -> "password,gesture".equals(field(user, "appWakeUpType")));
        assertEquals(2, mode("verification_mode", -1));
        // With no recent check stored, a launch routes to the gesture check.
        AuthNavigator.routeOnLaunch(safe);
        assertEquals(AuthGestureActivity.class.getName(), opened(safe));
        // A check passed minutes ago still stands within the hour.
        UserPrefs.getInstance().putLong("wake_up_success_time", System.currentTimeMillis() - 5 * 60_000);
        AuthNavigator.routeOnLaunch(safe);
        assertEquals(MainActivity.class.getName(), opened(safe));

        click(safe.findViewById(R.id.account_tab_icon));
        SwitchButton lock = (SwitchButton) in(safe, "main:tab:2", R.id.gesture_switch);
        // The first tap starts the lock check and started consumes that intent; answering with
        // code 50005 must leave the switch off.
        click(lock);
        started(safe);
        EventBus.getDefault().post(new QrResult(50005));
        assertFalse(lock.isChecked());
        click(lock);
        // The second try gets 50004 with a gesture, after which the app must store lockType
        // gesture on the server and auth_manger_type 2 on the phone.
        Intent check = started(safe);
        assertEquals(InAppAuthGestureActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(50001, check.getIntExtra("auth_type", 0));
        EventBus.getDefault().post(new QrResult(50004, "1236"));
        until(() -> "gesture".equals(field(user, "lockType")));
        until(() -> mode("auth_manger_type", -1) == 2);
    }

    @Test
    public void wakeUpSwitchesTurnOnOnlyWhenSetUpAndRollBackWhenTheSaveFails() throws Exception {
        // The fingerprint API is marked present, so the finger switch goes on to its permission
        // and hardware checks.
        new PreferenceStore(app).putBoolean("key.has.fingerprint.api", true).commit();
        MainActivity main = main(R.id.tab_user);
        Activity safe = open(main, R.id.rl_safe);
        SwitchButton finger = (SwitchButton) in(safe, "main:tab:1", R.id.wake_up_switch);
        SwitchButton face = (SwitchButton) in(safe, "main:tab:1", R.id.face_switch);
        SwitchButton gesture = (SwitchButton) in(safe, "main:tab:1", R.id.gesture_switch);
        // Neither gesture nor face is set up, so each switch springs back off with a dialog
        // pointing to the auth manager.
        click(gesture);
        assertFalse(gesture.isChecked());
        assertEquals("手势信息未创建，请前往认证管理页面创建", dialogText());
        click(face);
        assertFalse(face.isChecked());
        assertEquals("未实名认证，请前往认证管理界面认证", dialogText());

        // The fingerprint permission is asked by the fragment, and its answer comes back to it.
        click(finger);
        ShadowActivity.PermissionsRequest asked = shadowOf(safe).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The grant is delivered to the activity by hand; 0 is PackageManager.PERMISSION_GRANTED.
        safe.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        // Without fingerprint hardware the switch stays off and a toast says so.
        assertFalse(finger.isChecked());
        assertEquals("您的手机不支持指纹识别", toast());
        ShadowFingerprintManager prints = Shadow.extract(safe.getSystemService(FingerprintManager.class));
        // Hardware and a secure lock screen with no enrolled print still fails, with another
        // toast; one print then lets the save go through as mode 0.
        prints.setIsHardwareDetected(true);
        shadowOf(safe.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        click(finger);
        assertEquals("您还没有录入过指纹，请去手机设置界面录入", toast());
        prints.setDefaultFingerprints(1);
        click(finger);
        until(() -> "password,finger".equals(field(user, "appWakeUpType")));
        assertEquals(0, mode("verification_mode", -1));

        // Reopened, the security center shows the stored mode and saves nothing; a new mode then
        // replaces it on the phone and the server alike.
        Activity reopened = open(main, R.id.rl_safe);
        SwitchButton storedFinger = (SwitchButton) in(reopened, "main:tab:1", R.id.wake_up_switch);
        SwitchButton newGesture = (SwitchButton) in(reopened, "main:tab:1", R.id.gesture_switch);
        // settle gives the reopened screen time to send anything it would, and the unchanged
        // server value shows it saved nothing.
        settle();
        assertTrue(storedFinger.isChecked());
        assertEquals("password,finger", field(user, "appWakeUpType"));
        assertEquals(0, mode("verification_mode", -1));
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        // Turning on gesture turns finger off, so only one wake-up mode is on at a time.
        click(newGesture);
        settle();
        assertFalse(storedFinger.isChecked());
        assertEquals("password,gesture", field(user, "appWakeUpType"));
        assertEquals(2, mode("verification_mode", -1));
        AuthNavigator.routeOnLaunch(reopened);
        assertEquals(AuthGestureActivity.class.getName(), opened(reopened));

        // Renaming the user on the server makes the next save fail with 用户不存在; both switches and
        // the stored mode must return to the gesture setting.
        user.addProperty("loginName", "renamed");
        click(storedFinger);
        until(() -> "用户不存在".equals(toast()));
        settle();
        assertTrue(newGesture.isChecked() && !storedFinger.isChecked());
        assertEquals(2, mode("verification_mode", -1));
    }

    @Test
    public void securityCenterTabsKeepTheirSwitchesWhenTheirViewsOrTheScreenAreMadeAgain() throws Exception {
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        // Lock type 2, with a gesture set up, is the state the lock tab must show as on.
        UserPrefs.getInstance().putInt("auth_manger_type", 2);
        ActivityController<SafeActivity> safe = Robolectric.buildActivity(SafeActivity.class).setup();
        screens.add(safe);
        click(safe.get().findViewById(R.id.account_tab_icon));
        // A tab's view made again, as when it comes back from the back stack, works as the first.
        FragmentManager tabs = safe.get().getSupportFragmentManager();
        for (String tag : new String[] {"main:tab:1", "main:tab:2"}) {
            Fragment tab = tabs.findFragmentByTag(tag);
            // Detaching and attaching with commitNow destroys and recreates each tab's view at
            // once.
            tabs.beginTransaction().detach(tab).commitNow();
            tabs.beginTransaction().attach(tab).commitNow();
        }
        assertTrue(((SwitchButton) in(safe.get(), "main:tab:2", R.id.gesture_switch)).isChecked());
        click(in(safe.get(), "main:tab:1", R.id.gesture_switch));
        until(() -> "password,gesture".equals(field(user, "appWakeUpType")));
        assertEquals(2, mode("verification_mode", -1));

        // Made again (as on rotation), the screen shows the wake-up tab it selects.
        safe.recreate();
        // Idling lets the recreated screen restore its fragments before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment wakeUp = safe.get().getSupportFragmentManager().findFragmentByTag("main:tab:1");
        assertFalse(wakeUp.isHidden());
        assertTrue(((SwitchButton) wakeUp.getView().findViewById(R.id.gesture_switch)).isChecked());
    }

    private static Button rowButton(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // first wait for the row to exist.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.action_button);
    }

    @Test
    public void trustedDevicesMarkThisPhoneAndUnbindAnotherAfterConfirming() throws Exception {
        for (String device : new String[] {"old-pad-0001", "old-phone-0002"}) {
            // Two more bound devices with a fixed bind time; together with this phone's own
            // binding, the list shows three rows.
            user.getAsJsonArray("devices").add(JsonParser.parseString("{deviceFingerprint:" + device + ",bindTime:1700000000000}"));
        }
        MainActivity main = main(R.id.tab_user);
        Activity devices = open(main, R.id.rl_device_bind);
        RecyclerView list = devices.findViewById(R.id.contacts_list);
        until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        // This phone comes first, labelled 本机 and disabled; the other rows offer 解绑.
        assertEquals("本机", rowButton(list, 0).getText().toString());
        Button own = rowButton(list, 0); // its text shows whole
        // The button's inner height must hold at least one line of text.
        assertTrue(own.getHeight() - own.getPaddingTop() - own.getPaddingBottom() >= own.getLineHeight());
        assertFalse(rowButton(list, 0).isEnabled());
        assertEquals("解绑", rowButton(list, 1).getText().toString());
        assertTrue(rowButton(list, 1).isEnabled());

        click(rowButton(list, 1));
        assertEquals("是否确认解绑", dialogText());
        dialogButton(R.id.dialog_right_button);
        until(() -> list.getAdapter().getItemCount() == 2);
        // After row 1 is unbound, the server keeps old-phone-0002 as the second entry of its
        // devices.
        assertEquals("old-phone-0002", field(user.getAsJsonArray("devices").get(1).getAsJsonObject(), "deviceFingerprint"));

        // Removing the device on the server without the list knowing makes the next unbind fail
        // with 设备不存在.
        user.getAsJsonArray("devices").remove(1);
        click(rowButton(list, 1));
        dialogButton(R.id.dialog_right_button);
        until(() -> "设备不存在".equals(toast()));
    }

    private static void pickSource(int row) {
        // Row 0 of the source dialog leads to the gallery pick and row 1 to the camera, as the
        // feedback test handles their intents.
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_container)).getChildAt(row));
    }

    private static byte[] png() throws Exception {
        // A 40 × 30 solid blue PNG, so the app reads and uploads a real image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void feedbackUploadsAGalleryAndACameraPhotoThenSavesWithTheirUrls() throws Exception {
        // Camera permission is granted ahead, so the camera source starts its intent without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = main(R.id.tab_user);
        FeedBackActivity feedback = (FeedBackActivity) open(main, R.id.rl_feedback);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("登录有点慢");
        ((EditText) feedback.findViewById(R.id.et_contact_info)).setText("zhangsan@example.com");

        click(feedback.findViewById(R.id.iv_photo_1));
        pickSource(0);
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        File picked = new File(app.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), png());
        // The gallery reply carries the picked file as its data Uri.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        click(feedback.findViewById(R.id.iv_photo_2));
        pickSource(1);
        Intent camera = shadowOf(feedback).getNextStartedActivity();
        // The camera writes to the Uri the app passed as EXTRA_OUTPUT and returns no data, so the
        // app must read the photo from that Uri.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png());
        }
        shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);

        click(feedback.findViewById(R.id.btn_send));
        until(() -> feedback.isFinishing());
        assertEquals("提交完成，感谢您的反馈!", toast());
        JsonObject saved = server.state().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("登录有点慢", field(saved, "content"));
        assertEquals("zhangsan@example.com", field(saved, "contactInformation"));
        // Both photos were uploaded, and each saved URL serves an image that decodes.
        assertEquals(2, saved.getAsJsonArray("urlList").size());
        for (int i = 0; i < 2; i++) {
            URL image = new URL(saved.getAsJsonArray("urlList").get(i).getAsString());
            assertTrue(BitmapFactory.decodeStream(image.openStream()).getWidth() > 0);
        }
    }

    @Test
    public void feedbackSentAgainAfterTheScreenCameBackIsAnswered() throws Exception {
        ActivityController<FeedBackActivity> screen = Robolectric.buildActivity(FeedBackActivity.class).setup();
        screens.add(screen);
        FeedBackActivity feedback = screen.get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("登录有点慢");
        // performClick does not idle, so the reply is still pending when the screen is paused,
        // saved and stopped.
        feedback.findViewById(R.id.btn_send).performClick();
        // The user leaves before the reply, and comes back to send again.
        screen.pause().saveInstanceState(new Bundle()).stop();
        until(() -> server.state().has("feedbacks"));
        settle();
        // The server got the first send, but the stopped screen must not finish on its reply.
        assertFalse(feedback.isFinishing());
        // Back in the foreground, a second send must still be answered and close the screen.
        screen.restart().resume();
        click(feedback.findViewById(R.id.btn_send));
        until(feedback::isFinishing);
        assertEquals("提交完成，感谢您的反馈!", toast());
    }

    @Test
    public void feedbackRefusesAnEmptyTextOrABadContact() throws Exception {
        MainActivity main = main(R.id.tab_user);
        FeedBackActivity feedback = (FeedBackActivity) open(main, R.id.rl_feedback);
        EditText content = feedback.findViewById(R.id.et_feedback);
        EditText contact = feedback.findViewById(R.id.et_contact_info);
        View send = feedback.findViewById(R.id.btn_send);
        // Empty text is refused first; then zhangsan@example fails as an email and 12345 as a
        // phone number, and nothing is saved while either check fails.
        click(send);
        assertEquals("请给我们提出您宝贵的意见", toast());
        content.setText("很好用");
        contact.setText("zhangsan@example");
        click(send);
        assertEquals("请输入正确的邮箱", toast());
        contact.setText("12345");
        click(send);
        assertEquals("请输入正确的手机号", toast());
        assertFalse(server.state().has("feedbacks"));

        // A landline number with an area code is accepted as the contact.
        contact.setText("010-88886666");
        click(send);
        until(() -> feedback.isFinishing());
        JsonObject saved = server.state().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("010-88886666", field(saved, "contactInformation"));
    }

    @Test
    public void developerModeLogsEachRequestAndPointsEveryRequestAtTheTypedAddress() throws Exception {
        MainActivity main = main(R.id.tab_user);
        Activity developer = open(main, R.id.rl_developer);
        SwitchButton urlSwitch = developer.findViewById(R.id.switch_server_url);
        EditText address = developer.findViewById(R.id.et_server_url);
        // The URL switch starts on and shows this test's server, which signIn pointed the app at.
        assertTrue(urlSwitch.isChecked());
        assertEquals(server.url(), address.getText().toString());

        click(developer.findViewById(R.id.switch_developer));
        assertTrue(new PreferenceStore(app).getBoolean("key.developer"));
        // With developer logging on, opening the security center leaves a /jwt/verify entry in the
        // server's logs.
        open(main, R.id.rl_safe);
        until(() -> server.state().has("logs") && server.state().get("logs").toString().contains("/jwt/verify"));

        click(urlSwitch);
        // A blank address turns the switch back off with a toast.
        address.setText(" ");
        click(urlSwitch);
        assertFalse(urlSwitch.isChecked());
        assertEquals("先输入服务器地址", toast());
        // A second server shows the typed address takes over, as the next request lands in its
        // logs; it is stopped even when an assertion fails.
        AccountServer other = AccountServer.startDefault();
        try {
            address.setText(other.url());
            click(urlSwitch);
            assertEquals(other.url(), new PreferenceStore(app).getString("key.developer.url"));
            main.findViewById(R.id.rl_safe).performClick();
            until(() -> other.state().has("logs"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void checkForUpdateComparesTheServersVersionAndOffersTheNewerOnesDownload() throws Exception {
        // With this flag stored, the check-update row must be shown.
        new PreferenceStore(app).putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true).commit();
        MainActivity main = main(R.id.tab_user);
        View checkUpdate = main.findViewById(R.id.rl_check_update);
        assertEquals(View.VISIBLE, checkUpdate.getVisibility());
        click(checkUpdate);
        // At first the server reports no newer version; raising latestAndroidVerion to 2, above
        // the about screen's 1.0, brings up the upgrade dialog.
        until(() -> "没有发现新版本".equals(toast()));

        server.state().getAsJsonObject("sysInfo").getAsJsonObject("mobileVersionConfig")
                .addProperty("latestAndroidVerion", "2");
        click(checkUpdate);
        until(() -> "发现新版本，是否立即升级".equals(dialogText()));
        dialogButton(R.id.dialog_left_button);
        // The dialog's left button opens WebActivity on the server's download path.
        Intent web = started(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/download/eaccount.apk", web.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void logOutEndsTheSessionClearsTheSettingsAndOpensTheLoginScreen() throws Exception {
        // The JWT is read before logout, because afterwards the app's value is empty.
        String jwt = EAccoutApplication.getInstance().getAS().getJwt();
        new PreferenceStore(app).putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true).commit();
        MainActivity main = main(R.id.tab_user);
        click(main.findViewById(R.id.rl_logout));
        assertEquals("是否确认退出", dialogText());
        dialogButton(R.id.dialog_left_button);
        Intent login = started(main);
        assertEquals(LoginForPassWordActivity.class.getName(), login.getComponent().getClassName());
        until(main::isFinishing);
        // After logout the server marks the token revoked, the VPN-port flag is cleared and the
        // app's JWT is empty.
        assertTrue(server.state().getAsJsonObject("tokens").getAsJsonObject(jwt).has("revoked"));
        assertFalse(new PreferenceStore(app).getBoolean("KEY.IS.HAVE.SSO.VPN.PORT"));
        assertEquals("", EAccoutApplication.getInstance().getAS().getJwt());
    }

    @Test
    public void authManagementTabOpensEachFactorsScreenAfterTheTokenCheck() throws Exception {
        // Face and voice support are switched on and voice is marked set up, so their rows open
        // the face screen and the voice result.
        new PreferenceStore(app).putBoolean("key.support.face", true).putString("KEY.FACE.TYPE", "face")
                .putBoolean("key.support.voice", true).commit();
        UserPrefs.getInstance().putBoolean("has_setup_voice", true);
        MainActivity main = main(R.id.tab_auth_manager);
        click(main.findViewById(R.id.layout_face_id));
        assertEquals(RealNameAuthActivity.class.getName(), opened(main));
        click(main.findViewById(R.id.layout_voice));
        assertEquals(ShowVoiceResultActivity.class.getName(), opened(main));
        click(main.findViewById(R.id.layout_gesture));
        // With no gesture set up, the tap first asks in a dialog, awaited with until; the right
        // button opens gesture setup with type 1.
        until(() -> "还没有设置过手势，是否创建手势".equals(dialogText()));
        dialogButton(R.id.dialog_right_button);
        Intent setUp = started(main);
        assertEquals(SetUpGestureActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals(1, setUp.getIntExtra("type", 0));
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        click(main.findViewById(R.id.layout_gesture));
        assertEquals(ShowGestureResultActivity.class.getName(), opened(main));
    }

    @Test
    public void reAuthHintRunsTheLockTypeCheckAndARevokedTokenForcesTheUserOffline() throws Exception {
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        // Lock type 2 makes the re-auth hint run the in-app gesture check with auth_type 50001.
        UserPrefs.getInstance().putInt("auth_manger_type", 2);
        MainActivity main = main(R.id.tab_auth_manager);
        View hint = main.findViewById(R.id.ll_reauth_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        click(hint);
        Intent check = started(main);
        assertEquals(InAppAuthGestureActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(50001, check.getIntExtra("auth_type", 0));
        // Posting 50004 with a gesture passes the check: the success time is stamped within the
        // last minute and the hint hides.
        EventBus.getDefault().post(new QrResult(50004, "1236"));
        assertTrue(System.currentTimeMillis() - UserPrefs.getInstance().getLong("auth_manger_success_time") < 60_000);
        assertEquals(View.GONE, hint.getVisibility());

        // Revoking the token on the server makes the next checked tap force the user offline;
        // confirming the dialog opens the login screen.
        server.state().getAsJsonObject("tokens").getAsJsonObject(EAccoutApplication.getInstance().getAS().getJwt())
                .addProperty("revoked", true);
        click(main.findViewById(R.id.layout_gesture));
        until(() -> dialogText().startsWith("您已被迫下线"));
        dialogButton(R.id.dialog_right_button);
        assertEquals(LoginForPassWordActivity.class.getName(), opened(main));
    }
}

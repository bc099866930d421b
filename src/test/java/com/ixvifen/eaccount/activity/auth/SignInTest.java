/*
 * End-to-end Robolectric tests of the sign-in screens, run against a local AccountServer. They
 * cover joining a company by invitation code or clipboard, password, SMS and face login, second
 * factors, device binding, the fallbacks from gesture unlock, and switching between login screens.
 * Each test starts from the launcher intent or a direct intent through StartApp, then types into
 * fields and clicks buttons. next waits for the following screen and records it in SHOWN, settle
 * gives network round trips time, and smsCode polls the server state for the code it sent. Checks
 * cover the activity reached, toasts, saved PreferenceStore values and the server's JSON state,
 * which tests may also edit beforehand.
 */
package com.ixvifen.eaccount.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.InvitationCodeActivity;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.face.InAppAuthFaceActivity;
import com.ixvifen.eaccount.activity.auth.face.LoginForFaceActivity;
import com.ixvifen.eaccount.activity.auth.gesture.AuthGestureActivity;
import com.ixvifen.eaccount.activity.auth.gesture.InAppAuthGestureActivity;
import com.ixvifen.eaccount.activity.auth.sms.AuthCodeActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginAuthCodeActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginMobileActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.widget.PasswordView;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.FileUtils;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.utils.PreferenceStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The screens the tests reached; the code screens are paused afterwards (as leaving them would). */
    private static final List<Activity> SHOWN = new ArrayList<>();
    private AccountServer server;
    private Application app;
    /**
     * Opened on the same application as the app, so its reads see what the screens saved.
     */
    private PreferenceStore prefs;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        StartApp.pointAppAt(app, server.url());
        prefs = new PreferenceStore(app);
        // Granted during setup, so it is already held when any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
        // SHOWN is static. It must be cleared here, or screens from one test would be paused again
        // after the next test.
        for (Activity shown : SHOWN) {
            if (shown instanceof LoginAuthCodeActivity) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(shown);
            }
        }
        SHOWN.clear();
    }

    private Activity launch() throws Exception {
        // A new StartApp for each launch, so a second launch in one test starts afresh.
        return new StartApp().follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 2);
    }

    /** Waits for the screen the app opens next and follows it like the start command does. */
    private static Activity next(Activity from) throws Exception {
        // Polls up to 200 times with 25 ms sleeps, about five seconds, for a started intent that
        // names a component. Started intents without a component are taken off the queue and
        // skipped.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            Intent intent = started == null ? null : started.intent;
            if (intent != null && intent.getComponent() != null) {
                // The reached screen is recorded so stopServer can pause the code screens later.
                SHOWN.add(new StartApp().follow(intent, 1));
                return SHOWN.get(SHOWN.size() - 1);
            }
            // Sleeping between idles gives the server thread time to answer.
            Thread.sleep(25);
        }
        throw new AssertionError("no screen opened from " + from.getClass().getSimpleName());
    }

    /** Lets the app's requests reach the server and their replies come back. */
    private static void settle() throws Exception {
        // Forty rounds of idle plus 25 ms, about one second, with no check for completion. Waits
        // that may take longer poll on their own, as smsCode does.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static String toast() {
        // Idles first, so a toast posted from a reply is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.notification);
        return text.getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void job1InvitationCodeJoinsTheCompanyAndOpensItsFirstLoginScreen() throws Exception {
        Activity invite = launch();
        assertEquals(InvitationCodeActivity.class, invite.getClass());
        // Five digits get their toast without settle, so the app refuses them before waiting on
        // any reply. 654321 needs settle because the server refuses it.
        type(invite, R.id.invitation_code_input, "12345");
        invite.findViewById(R.id.invitation_code_submit_btn).performClick();
        assertEquals("邀请码位数不对", toast());
        type(invite, R.id.invitation_code_input, "654321");
        invite.findViewById(R.id.invitation_code_submit_btn).performClick();
        settle();
        assertEquals("邀请码不存在", toast());

        type(invite, R.id.invitation_code_input, "888888");
        invite.findViewById(R.id.invitation_code_submit_btn).performClick();
        // Joining with 888888 saves the company id 1001, this server's URL and the
        // KEY.FIRST.AUTH.IS.TWO.TYPE flag.
        assertEquals(LoginForPassWordActivity.class, next(invite).getClass());
        assertEquals(1001, prefs.getInt("key.comapny.id"));
        assertEquals(server.url(), prefs.getString("key.comapny.network.url"));
        assertTrue(prefs.getBoolean("KEY.FIRST.AUTH.IS.TWO.TYPE"));
    }

    /** From the app's start: joins the seeded company by its code and lands on its password login. */
    private LoginForPassWordActivity joinCompany() throws Exception {
        Activity invite = launch();
        type(invite, R.id.invitation_code_input, "888888");
        invite.findViewById(R.id.invitation_code_submit_btn).performClick();
        // The cast fails if the seeded company's first login screen is no longer password login.
        return (LoginForPassWordActivity) next(invite);
    }

    /**
     * Fills in account and password, clicks login and returns the next screen. A failed login
     * opens none, so next throws after its timeout.
     */
    private static Activity login(Activity pwd, String name, String password) throws Exception {
        type(pwd, R.id.edt_account, name);
        type(pwd, R.id.edt_password, password);
        pwd.findViewById(R.id.btn_login).performClick();
        return next(pwd);
    }

    private String smsCode(String mobile) throws Exception {
        // Runs up to 100 settle rounds, about 100 seconds at most, until the server has recorded a
        // code for the mobile. If none appears, get returns null and getAsString throws.
        for (int i = 0; i < 100 && !server.state().getAsJsonObject("smsCodes").has(mobile); i++) {
            settle();
        }
        return server.state().getAsJsonObject("smsCodes").get(mobile).getAsString();
    }

    @Test
    public void job2InvitationOnTheClipboardJoinsAfterTheDialog() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds a full company record as JSON. Launching reads it and asks in a
        // dialog before joining.
        clipboard.setText("{\"invitationCode\":\"888888\",\"id\":1001,\"companyName\":\"示例科技有限公司\","
                + "\"serviceURL\":\"" + server.url() + "\",\"enabledAuthList\":[\"pwd\",\"sms\"]}");
        Activity invite = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否进入示例科技有限公司登录界面", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The right button confirms; the company code and id saved afterwards come from the
        // clipboard record.
        dialog.findViewById(R.id.dialog_right_button).performClick();
        assertEquals(LoginForPassWordActivity.class, next(invite).getClass());
        assertEquals("888888", prefs.getString("key.comapny.code"));
        assertEquals(1001, prefs.getInt("key.comapny.id"));
    }

    @Test
    public void job3PasswordLoginSignsInAndAWrongPasswordStays() throws Exception {
        LoginForPassWordActivity pwd = joinCompany();
        // A wrong password keeps the screen open and shows the server's error toast.
        type(pwd, R.id.edt_account, "zhangsan");
        type(pwd, R.id.edt_password, "wrong");
        pwd.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("用户名或密码错误", toast());
        assertTrue(!pwd.isFinishing());

        // After a correct login, the stored JWT must be a key in the server's tokens map. The
        // account is saved under 1001_0, the company id plus login type 0 for password. 1001_1
        // holds the SMS mobile.
        assertEquals(MainActivity.class, login(pwd, "zhangsan", "Passw0rd!").getClass());
        String jwt = EAccoutApplication.getInstance().getAS().getJwt();
        assertEquals("zhangsan", server.state().getAsJsonObject("tokens").getAsJsonObject(jwt).get("loginName").getAsString());
        assertEquals("zhangsan", prefs.getString("1001_0"));
        // The OTP step comes from the server's sysInfo otpConfig; the settings test changes it to
        // 60 and expects that value.
        assertEquals("30", prefs.getString("KEY.OTP.STEP"));
        assertEquals("3.2.0", prefs.getString("KEY.SERVER.VERSION"));
        assertTrue(UserPrefs.getInstance().getBoolean("has.otp"));
    }

    @Test
    public void job4SmsLoginTakesTheCodeFromTheClipboardAndRefusesAWrongOne() throws Exception {
        Activity mobile = joinCompany();
        mobile.findViewById(R.id.tv_mobile_login).performClick();
        mobile = next(mobile);
        type(mobile, R.id.mobile_input, "13800000001");
        mobile.findViewById(R.id.next_button).performClick();
        LoginAuthCodeActivity code = (LoginAuthCodeActivity) next(mobile);
        String sent = smsCode("13800000001");
        // Once the code is sent, the resend button shows a countdown.
        assertTrue(((TextView) code.findViewById(R.id.resend_code_button)).getText().toString().endsWith("s后重发验证码"));
        PasswordView digits = code.findViewById(R.id.widget_pwd_view);
        // Builds a wrong code by changing only the first digit: 9 becomes 0 and any other digit
        // goes up by one, so 482913 becomes 582913.
        digits.setPassword(sent.charAt(0) == '9' ? "0" + sent.substring(1) : (char) (sent.charAt(0) + 1) + sent.substring(1));
        settle();
        assertEquals("验证码错误", toast());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Putting the right code on the clipboard is enough to sign in; the code screen reads it
        // with nothing typed.
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", sent));
        assertEquals(MainActivity.class, next(code).getClass());
        assertEquals("13800000001", prefs.getString("1001_1"));
        // Both the code screen and the mobile screen must finish once login succeeds.
        assertTrue(code.isFinishing() && mobile.isFinishing());
    }

    @Test
    public void job5FaceLoginCachesTheReferencePhotoAndSignsInAfterTheFaceCheck() throws Exception {
        // Adds face to the company's epass_app auth types so the face login entry can be used.
        server.state().getAsJsonArray("companies").get(0).getAsJsonObject()
                .getAsJsonObject("authTypes").addProperty("epass_app", "pwd,sms,face");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity pwd = joinCompany();
        // An unknown account is refused with a toast before any face screen opens.
        type(pwd, R.id.edt_account, "nobody");
        pwd.findViewById(R.id.tv_face_login).performClick();
        settle();
        assertEquals("用户不存在", toast());
        type(pwd, R.id.edt_account, "zhaoliu");
        pwd.findViewById(R.id.tv_face_login).performClick();
        Activity face = next(pwd);
        assertEquals(LoginForFaceActivity.class, face.getClass());
        // Entering a different user's id on the face screen gets the server's error. The loading
        // fragment must be gone afterwards, not left on screen.
        type(face, R.id.verticode_input, "zhangsan");
        face.findViewById(R.id.verticode_btn_sure).performClick();
        settle();
        assertEquals("-10004,帐号不存在或未实名认证", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((FragmentActivity) face).getSupportFragmentManager().findFragmentByTag("loadingbar"));
        type(face, R.id.verticode_input, "zhaoliu");
        face.findViewById(R.id.verticode_btn_sure).performClick();
        // The matching id opens the face check and caches the reference photo under the user's id
        // number.
        assertEquals(InAppAuthFaceActivity.class, next(face).getClass());
        assertTrue(FileUtils.fileExists(FileStorageUtils.getImageCachePath("110101199001011234")));

        // Posting QrResult 40006 on the EventBus is taken as a passed face check, after which the
        // app signs in.
        EventBus.getDefault().post(new QrResult(40006));
        assertEquals(MainActivity.class, next(face).getClass());
        assertEquals("zhaoliu", EAccoutApplication.getInstance().getAS().getUserId());
    }

    @Test
    public void job6ASecondFactorOpensTheNextFactorsScreenWithTheSession() throws Exception {
        // For this user the server asks for a further step after pwd,sms, so login opens the
        // gesture screen rather than the main screen.
        Activity gesture = login(joinCompany(), "wangwu", "Wangwu@88");
        assertEquals(InAppAuthGestureActivity.class, gesture.getClass());
        String session = gesture.getIntent().getStringExtra("auth_session");
        // The server's session is found by the auth_session extra and must record pwd,sms as
        // passed.
        JsonObject authed = server.state().getAsJsonObject("authSessions").getAsJsonObject(session);
        assertEquals("wangwu", authed.get("loginName").getAsString());
        assertEquals("[\"pwd,sms\"]", authed.get("authed").toString());
    }

    @Test
    public void job7ANewDeviceIsBoundBySmsFromThePasswordAndTheSmsLogin() throws Exception {
        // Adding a device with another fingerprint to the user makes login go through SMS binding
        // on this phone.
        JsonObject elsewhere = new JsonObject();
        elsewhere.addProperty("deviceFingerprint", "another-phone");
        user("zhangsan").getAsJsonArray("devices").add(elsewhere);
        Activity bind = login(joinCompany(), "zhangsan", "Passw0rd!");
        assertEquals(AuthCodeActivity.class, bind.getClass());
        ((PasswordView) bind.findViewById(R.id.passwordView)).setPassword(smsCode("13800000001"));
        assertEquals(MainActivity.class, next(bind).getClass());
        // Binding adds this phone's device, giving two.
        assertEquals(2, user("zhangsan").getAsJsonArray("devices").size());

        // The second run starts straight at mobile login. This mobile's user also needs binding,
        // so two codes are sent to the same number: one to log in, one to bind.
        Activity mobile = new StartApp().follow(new Intent(app, LoginMobileActivity.class), 1);
        type(mobile, R.id.mobile_input, "13800000002");
        mobile.findViewById(R.id.next_button).performClick();
        Activity code = next(mobile);
        ((PasswordView) code.findViewById(R.id.widget_pwd_view)).setPassword(smsCode("13800000002"));
        bind = next(code);
        ((PasswordView) bind.findViewById(R.id.passwordView)).setPassword(smsCode("13800000002"));
        assertEquals(MainActivity.class, next(bind).getClass());
        assertEquals(2, user("lisi").getAsJsonArray("devices").size());
        assertTrue(code.isFinishing() && mobile.isFinishing());
    }

    private JsonObject user(String name) {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (name.equals(u.getAsJsonObject().get("loginName").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void job8PasswordAndSmsReplaceTheGestureUnlockAndOpenTheMainScreen() throws Exception {
        // A signed-in user with gesture unlock set up, verification_mode 2, and the same gesture
        // stored on the server, so launching opens AuthGestureActivity.
        EAccoutApplication.getInstance().getAS().setUserId("zhangsan");
        EAccoutApplication.getInstance().getAS().setToken("token");
        EAccoutApplication.getInstance().getUS().setMobile("13800000001");
        EAccoutApplication.getInstance().getUS().setGesturePassword("1236");
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        UserPrefs.getInstance().putInt("verification_mode", 2);
        user("zhangsan").addProperty("gesturePassword", "1236");
        prefs.putBoolean("key.has.comapny", true).putString("key.comapny.network.url", server.url()).commit();

        Activity gesture = launch();
        assertEquals(AuthGestureActivity.class, gesture.getClass());
        // With no login type saved, the switch link opens password login with the saved account
        // already filled in.
        gesture.findViewById(R.id.tv_auth_gesture_switch).performClick();
        Activity pwd = next(gesture);
        assertEquals("zhangsan", ((EditText) pwd.findViewById(R.id.login_account)).getText().toString());
        type(pwd, R.id.login_password, "Passw0rd!");
        pwd.findViewById(R.id.button_login).performClick();
        assertEquals(MainActivity.class, next(pwd).getClass());
        // The gesture screen finishes once the password login succeeds.
        assertTrue(gesture.isFinishing());

        // Saving login type 1 makes the same switch open SMS login instead, with the code sent to
        // the saved mobile.
        prefs.putInt("key.comapny.login.type", 1).commit();
        gesture = launch();
        gesture.findViewById(R.id.tv_auth_gesture_switch).performClick();
        Activity sms = next(gesture);
        ((PasswordView) sms.findViewById(R.id.passwordView)).setPassword(smsCode("13800000001"));
        assertEquals(MainActivity.class, next(sms).getClass());
        assertTrue(sms.isFinishing() && gesture.isFinishing());
    }

    @Test
    public void job9SwitchesBetweenLoginsChangesCompanyShowsTheAgreementAndQuitsOnDoubleBack() throws Exception {
        Activity pwd = joinCompany();
        // The agreement text must load. Text that starts with the read-error prefix means loading
        // failed.
        pwd.findViewById(R.id.tv_agreement).performClick();
        Activity agreement = next(pwd);
        String text = ((TextView) agreement.findViewById(R.id.agreement_textView)).getText().toString();
        assertTrue(text.length() > 0 && !text.startsWith("读取错误"));
        agreement.findViewById(R.id.img_agreement_return).performClick();
        assertTrue(agreement.isFinishing());

        pwd.findViewById(R.id.tv_mobile_login).performClick();
        Activity mobile = next(pwd);
        assertEquals(LoginMobileActivity.class, mobile.getClass());
        // Each switch saves the chosen login type: 1 for mobile and 0 for password.
        assertEquals(1, prefs.getInt("key.comapny.login.type"));
        mobile.findViewById(R.id.account_password_login).performClick();
        pwd = next(mobile);
        assertEquals(LoginForPassWordActivity.class, pwd.getClass());
        assertEquals(0, prefs.getInt("key.comapny.login.type"));

        // Changing company clears the saved company flag and returns to the invitation screen.
        pwd.findViewById(R.id.imv_invitation_code).performClick();
        Activity invite = next(pwd);
        assertEquals(InvitationCodeActivity.class, invite.getClass());
        assertTrue(!prefs.getBoolean("key.has.comapny"));
        // The first back press only shows the exit toast and keeps the screen; a second press
        // finishes it.
        invite.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertTrue(!invite.isFinishing());
        invite.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void faceLoginFromTheMaskedSavedAccountOrMobilePassesTheRealOne() throws Exception {
        server.state().getAsJsonArray("companies").get(0).getAsJsonObject()
                .getAsJsonObject("authTypes").addProperty("epass_app", "pwd,sms,face");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The saved account and mobile for company 1001 are shown masked, but face login passes
        // the real value as userId.
        prefs.putString("1001_0", "zhaoliu").putString("1001_1", "13800000004").commit();
        Activity pwd = joinCompany();
        // Masking keeps three leading characters and the last one, starring the rest. For example,
        // the eleven-digit 13800000004 shows as 138*******4, with seven stars.
        assertEquals("zha***u", ((EditText) pwd.findViewById(R.id.edt_account)).getText().toString());
        pwd.findViewById(R.id.tv_face_login).performClick();
        assertEquals("zhaoliu", next(pwd).getIntent().getStringExtra("userId"));

        // The same must hold with KEY.FACE.TYPE set to face_baseImg.
        prefs.putString("KEY.FACE.TYPE", "face_baseImg").commit();
        pwd = new StartApp().follow(new Intent(app, LoginForPassWordActivity.class), 1);
        pwd.findViewById(R.id.tv_face_login).performClick();
        assertEquals("zhaoliu", next(pwd).getIntent().getStringExtra("userId"));

        Activity mobile = new StartApp().follow(new Intent(app, LoginMobileActivity.class), 1);
        assertEquals("138*******4", ((EditText) mobile.findViewById(R.id.mobile_input)).getText().toString());
        mobile.findViewById(R.id.face_login_button).performClick();
        assertEquals("13800000004", next(mobile).getIntent().getStringExtra("userId"));
    }

    @Test
    public void systemSettingsWithSsoButNoVpnAreAllKeptByPasswordAndSmsLogin() throws Exception {
        // Adds a cas SSO config to sysInfo with no VPN settings. Password login must still save
        // both the SSO type and the OTP step.
        JsonObject sso = new JsonObject();
        sso.addProperty("ssoType", "cas");
        server.state().getAsJsonObject("sysInfo").add("ssoConfig", sso);
        assertEquals(MainActivity.class, login(joinCompany(), "zhangsan", "Passw0rd!").getClass());
        assertEquals("cas", prefs.getString("KEY.SSO.TYPE"));
        assertEquals("30", prefs.getString("KEY.OTP.STEP"));

        // Changing the OTP step to 60 on the server shows that SMS login saves the settings again
        // rather than keeping the earlier 30.
        server.state().getAsJsonObject("sysInfo").getAsJsonObject("otpConfig").addProperty("otpGenerateTime", "60");
        Activity mobile = new StartApp().follow(new Intent(app, LoginMobileActivity.class), 1);
        type(mobile, R.id.mobile_input, "13800000001");
        mobile.findViewById(R.id.next_button).performClick();
        Activity code = next(mobile);
        ((PasswordView) code.findViewById(R.id.widget_pwd_view)).setPassword(smsCode("13800000001"));
        assertEquals(MainActivity.class, next(code).getClass());
        assertEquals("60", prefs.getString("KEY.OTP.STEP"));
    }

    @Test
    public void aCompanyReplyWithoutItsAuthListLetsTheNextCodeJoin() throws Exception {
        // Removes the company's enabledAuthList and its epass_app auth type, so the server refuses
        // the join with an error toast.
        JsonObject company = server.state().getAsJsonArray("companies").get(0).getAsJsonObject();
        JsonElement enabled = company.remove("enabledAuthList");
        company.getAsJsonObject("authTypes").remove("epass_app");
        Activity invite = launch();
        type(invite, R.id.invitation_code_input, "888888");
        invite.findViewById(R.id.invitation_code_submit_btn).performClick();
        settle();
        assertEquals("应用不存在", toast());

        // With both restored, pressing submit again must join. The earlier refused reply must
        // leave nothing behind that blocks a second try.
        company.add("enabledAuthList", enabled);
        company.getAsJsonObject("authTypes").addProperty("epass_app", "pwd,sms");
        invite.findViewById(R.id.invitation_code_submit_btn).performClick();
        assertEquals(LoginForPassWordActivity.class, next(invite).getClass());
        assertTrue(prefs.getBoolean("KEY.FIRST.AUTH.IS.TWO.TYPE"));
    }
}

/*
 * Robolectric tests that run MainActivity and the screens it opens against a stub account server,
 * changing the server's JSON state and local preferences between steps. Each test starts signed
 * in: signIn points the app at the server, performs a password sign-in over HTTP, and stores the
 * returned JWT and its eptoken claim in the app's account state. open starts activities and
 * records their controllers for teardown. Every UI action is followed by settle so that requests
 * and replies finish before assertions run. Helpers read the home tab's grids by item label, and
 * drive dialogs, toasts, pulls and gesture drawing.
 */
package com.ixvifen.eaccount.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.auth.AuthManagerFragment;
import com.ixvifen.eaccount.activity.auth.gesture.InAppAuthGestureActivity;
import com.ixvifen.eaccount.activity.authflow.AuthFragment;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.user.UserFragment;
import com.ixvifen.eaccount.activity.work.session.SessionDetailActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.utils.CryptoUtils;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.ixvifen.eaccount.web.WebActivity;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.SangforAuthManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AccountServer server;
    private Application app;
    private PreferenceStore prefs;
    /**
     * Controllers of every opened activity, in opening order; stop tears each one down before
     * stopping the server.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = AccountServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        StartApp.pointAppAt(app, server.url());
        prefs = new PreferenceStore(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The company flag and code are stored before any activity opens, so the home tab finds
        // its company setup.
        prefs.putBoolean("key.has.comapny", true).putString("key.comapny.code", "888888").commit();
        // Signs in from a device named "本机", which is the name the sessions test later expects for
        // this device's own session.
        String jwt = doAuth("zhangsan", "app", "本机");
        EAccoutApplication.getInstance().getAS().setUserId("zhangsan");
        EAccoutApplication.getInstance().getAS().setKeyJwt(jwt);
        // The account state holds both the full JWT and the eptoken read from its payload.
        EAccoutApplication.getInstance().getAS().setToken(eptoken(jwt));
    }

    @After
    public void stop() {
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy in lifecycle order for each activity, including a second
            // MainActivity opened in the same test.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** A password sign-in from a device of that kind and name, as a login screen sends it. */
    private String doAuth(String loginName, String device, String hostname) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/auth/doauth").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The arguments are spliced into the JSON unescaped, so they must not contain quotes
            // or backslashes. The fingerprint is built from the hostname's hash, so different
            // hostnames normally sign in with different fingerprints.
            out.write(("{\"appId\":\"epass_app\",\"authType\":\"pwd\",\"device\":\"" + device + "\",\"hostname\":\"" + hostname
                    + "\",\"deviceFingerprint\":\"fp-" + hostname.hashCode() + "\",\"authPara\":{\"loginName\":\""
                    + loginName + "\",\"password\":\"Passw0rd!\"}}").getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole reply in one piece.
        String reply = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The token is read from body.jwt in the reply.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("body").get("jwt").getAsString();
    }

    private static String eptoken(String jwt) {
        // Takes the second dot-separated part of the JWT, its payload, decodes it as URL-safe
        // Base64 and reads the eptoken field.
        String payload = new String(android.util.Base64.decode(jwt.split("\\.")[1], android.util.Base64.URL_SAFE));
        return JsonParser.parseString(payload).getAsJsonObject().get("eptoken").getAsString();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; settle then lets its first
        // requests complete.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    private MainActivity main() throws Exception {
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** The activity the given one started last, opened. */
    private Activity next(Activity from) throws Exception {
        // Takes the newest started intent off the shadow's queue and opens the class it names. If
        // nothing was started, the intent is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Lets the app's requests reach the server and their replies come back. */
    private static void settle() throws Exception {
        // Forty rounds of 25 ms on the main looper clock plus 25 ms of real sleep give about one
        // second of each, so replies handled on server threads can arrive and their main-thread
        // callbacks run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    private static String toast() {
        // Reads the text from the app's custom toast layout at R.id.notification rather than from
        // a plain toast message.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.notification);
        return text.getText().toString();
    }

    private static Fragment tab(MainActivity main, int index) {
        // Fragments are found by the tags main:tab:0 to main:tab:2, where 0 is the home tab.
        return main.getSupportFragmentManager().findFragmentByTag("main:tab:" + index);
    }

    private static List<String> texts(MainActivity main, int listId) {
        List<String> texts = new ArrayList<>();
        // Only rows currently attached to the RecyclerView are read, so an item scrolled out of
        // view is not seen.
        RecyclerView list = tab(main, 0).getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return texts;
    }

    private static View item(MainActivity main, int listId, String name) {
        RecyclerView list = tab(main, 0).getView().findViewById(listId);
        // A label that is not in the list gives index -1, and getChildAt(-1) returns null.
        return list.getChildAt(texts(main, listId).indexOf(name));
    }

    /** What the pull-to-refresh layout calls when the user pulls the home tab down. */
    private static void pull(MainActivity main) throws Exception {
        AuthFragment home = (AuthFragment) tab(main, 0);
        // Calls the refresh handler directly with the pull layout instead of simulating a drag.
        home.onRefreshBegin((in.srain.cube.views.ptr.PtrFrameLayout) home.getView().findViewById(R.id.ptr_container));
        settle();
    }

    private static void clickDialogButton(int id) throws Exception {
        // Clicks a button on the most recent dialog by its view id.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** Draws a pattern through the given cells (1 to 9) of the gesture screen's lock view. */
    private static void drawGesture(Activity gesture, int... cells) throws Exception {
        // Cells follow the digits of the gesture passwords: 1, 2, 3, 6 draws the value "1236".
        com.ixvifen.eaccount.activity.auth.gesture.GestureTest.drag(gesture, cells);
        settle();
    }

    @Test
    public void job1MainScreenSwitchesItsThreeTabsByShowAndHide() throws Exception {
        // Tab 0 exists from the start. Tabs 1 and 2 are checked only after their buttons are
        // pressed, and switching hides the previous fragment while keeping it attached.
        MainActivity main = main();
        assertTrue(tab(main, 0) instanceof AuthFragment);
        main.findViewById(R.id.tab_user).performClick();
        settle();
        assertTrue(tab(main, 2) instanceof UserFragment);
        assertTrue(tab(main, 0).isHidden());
        main.findViewById(R.id.tab_auth_manager).performClick();
        settle();
        assertTrue(tab(main, 1) instanceof AuthManagerFragment);
        assertTrue(tab(main, 2).isHidden() && !tab(main, 1).isHidden());
        main.findViewById(R.id.tab_auth).performClick();
        settle();
        assertFalse(tab(main, 0).isHidden());
        assertTrue(tab(main, 1).isHidden());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void job2CompanySetupShowsBannerGridAndOtpRowAndRefreshesOnPull() throws Exception {
        MainActivity main = main();
        View home = tab(main, 0).getView();
        // With the default company setup, the grid shows these four items in this order.
        assertEquals(java.util.Arrays.asList("人脸", "声纹", "手势", "扫一扫"), texts(main, R.id.list_view));
        assertEquals(View.VISIBLE, home.findViewById(R.id.otp_layout).getVisibility());

        // The banner's first child holds the pages, and its first page is the one checked and
        // clicked.
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // The bitmap comes from the first page's ImageView. Its top-left pixel is compared through
        // the mask below, which keeps red 0x3F as 0x38, green 0x7F as 0x7C and blue 0xD9 as 0xD8.
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
        // the server's banner colour, compared in the 5-6-5 bits the image loader keeps
        assertEquals(android.graphics.Color.rgb(0x3F, 0x7F, 0xD9) & 0xFFF8FCF8, image.getPixel(0, 0) & 0xFFF8FCF8);
        pager.getChildAt(0).performClick();
        WebActivity web = (WebActivity) next(main);
        // Clicking a banner page opens WebActivity at the server's /news/1 address.
        assertEquals(server.url() + "/news/1", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Removing "voice" from the company's enabled list on the server and then pulling drops
        // "声纹" from the grid, so a pull fetches the company setup again.
        server.state().getAsJsonArray("companies").get(0).getAsJsonObject().getAsJsonArray("enabledAuthList")
                .remove(new com.google.gson.JsonPrimitive("voice"));
        pull(main);
        assertEquals(java.util.Arrays.asList("人脸", "手势", "扫一扫"), texts(main, R.id.list_view));
    }

    @Test
    public void job3GridGestureIsCheckedByTheServer() throws Exception {
        JsonObject user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("authList", "pwd|gesture"); // a sign-in step too, yet the grid's check stands alone
        // The server holds "1478" while the device holds "1236". Drawing 1236 must fail, which
        // shows that the grid's gesture is checked against the server's value and not the local
        // one.
        user.addProperty("gesturePassword", "1478");
        EAccoutApplication.getInstance().getUS().setGesturePassword("1236");
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        MainActivity main = main();

        item(main, R.id.list_view, "手势").performClick();
        settle();
        drawGesture(next(main), 1, 2, 3, 6);
        assertEquals("手势错误", toast());
        // Once the server's value matches the pattern drawn, the same pattern completes.
        user.addProperty("gesturePassword", "1236");
        item(main, R.id.list_view, "手势").performClick();
        settle();
        Activity gesture = next(main);
        assertEquals(InAppAuthGestureActivity.class, gesture.getClass());
        drawGesture(gesture, 1, 2, 3, 6);
        assertEquals("认证完成", toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy mode decodes any bytes to a picture
    public void job3GridServerFaceCheckWithAnUnreadableCaptureSaysSoInsteadOfCrashing() throws Exception {
        main();
        // These flags are stored after the screen opens. The posted result names a file that does
        // not exist, and the screen must answer with a read-failure toast.
        prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true).putString("KEY.FACE.AUTH.TYPE", "server").commit();
        EventBus.getDefault().post(new QrResult(10006, "/no/such/capture.jpg"));
        settle();
        assertEquals("人脸图片读取失败", toast());
    }

    @Test
    public void job4CompanyAppOpensWithThePickedSubAccountAfterItsGesture() throws Exception {
        JsonObject user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // Adds a second sub-account to oa_app so that opening the office app shows a picker.
        user.getAsJsonObject("apps").getAsJsonArray("oa_app").add("zhangsan.oa2");
        user.addProperty("gesturePassword", "1236");
        EAccoutApplication.getInstance().getUS().setGesturePassword("1236");
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        prefs.putString("KEY.SERVER.VERSION", "V3.0.0.0").commit();
        MainActivity main = main();
        View mail = item(main, R.id.app_view, "企业邮箱");
        // The mail app shows an icon image, while the office app shows the first character of its
        // name, "办", in place of one.
        assertEquals(View.VISIBLE, mail.findViewById(R.id.ivAppIcon).getVisibility());
        View oa = item(main, R.id.app_view, "办公平台");
        assertEquals("办", ((TextView) oa.findViewById(R.id.tvLetter)).getText().toString());

        oa.performClick();
        settle();
        android.widget.ListView picker = main.getWindow().getDecorView()
                .findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // Header rows come first in the ListView, so headerCount + 1 is the second sub-account
        // row, the one just added.
        picker.performItemClick(null, picker.getHeaderViewsCount() + 1, 1);
        settle();
        Activity gesture = next(main);
        drawGesture(gesture, 1, 2, 3, 6);
        // After the gesture the app starts an intent with a data URI. The part before ?u= is the
        // office app's address, and the u parameter, decrypted with the appId as key, names the
        // picked sub-account.
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.office", launched.getData().toString().split("\\?u=")[0]);
        assertTrue(CryptoUtils.decrypt("oa_app", launched.getData().getQueryParameter("u")).contains("zhangsan.oa2"));
    }

    @Test
    public void job5OtherSessionsAreCountedListedAndLoggedOff() throws Exception {
        // A web sign-in from another host creates a second live session for the same user before
        // the screen opens.
        doAuth("zhangsan", "web", "旧电脑");
        MainActivity main = main();
        View home = tab(main, 0).getView();
        assertEquals("其他1个登录会话", ((TextView) home.findViewById(R.id.session_count)).getText().toString());
        home.findViewById(R.id.session_entry).performClick();
        SessionDetailActivity sessions = (SessionDetailActivity) next(main);
        RecyclerView list = sessions.findViewById(R.id.session_list);
        // Both sessions are listed, and the second row is the other host's, so logging it off
        // leaves only "本机".
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.btn_detail).performClick();
        // The dialog's left button confirms the log-off.
        clickDialogButton(R.id.dialog_left_button);
        assertEquals("已下线", toast());
        assertEquals(1, list.getChildCount());
        assertEquals("本机", ((TextView) list.getChildAt(0).findViewById(R.id.tv_hostName)).getText().toString());
    }

    @Test
    public void job6VpnSwitchConnectsAndDisconnectsThroughTheVpnClient() throws Exception {
        // The VPN port flag and VPN code make the home tab show both the VPN switch and the hint.
        prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true).putString("KEY.VPN.CODE", "SangforVPN").commit();
        MainActivity main = main();
        View home = tab(main, 0).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_vpn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_hint).getVisibility());

        // Credentials and the VPN address are stored after the home tab is built and before the
        // switch is turned on.
        prefs.putString("KEY.VPN.LOCAL.USERNAME", "vpnuser").putString("KEY.VPN.LOCAL.PASSWORD", "vpnpass")
                .putString("KEY.VPN.URL", server.url()).commit();
        com.ixvifen.eaccount.ui.widget.SwitchButton vpn = home.findViewById(R.id.sb_vpn);
        vpn.setChecked(true);
        settle();
        // The status is read back from the VPN client library's singleton manager; once it is
        // online, the hint is hidden.
        assertEquals(IConstants.VPNStatus.VPNONLINE, SangforAuthManager.getInstance().queryStatus());
        assertTrue(vpn.isChecked() && vpn.isEnabled());
        assertEquals(View.GONE, home.findViewById(R.id.layout_hint).getVisibility());
        vpn.setChecked(false);
        settle();
        assertEquals(IConstants.VPNStatus.VPNOFFLINE, SangforAuthManager.getInstance().queryStatus());
        assertFalse(vpn.isChecked());
    }

    @Test
    public void job7RevokedTokenShowsTheOfflineNoticeThatLeadsToLogin() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tab_user).performClick();
        settle();
        String jwt = EAccoutApplication.getInstance().getAS().getJwt();
        // Revokes the current token in the server state. Switching back to the home tab then
        // brings up the offline notice.
        server.state().getAsJsonObject("tokens").getAsJsonObject(jwt).addProperty("revoked", true);
        main.findViewById(R.id.tab_auth).performClick();
        settle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        // The right button leads to the password login screen and finishes MainActivity.
        clickDialogButton(R.id.dialog_right_button);
        assertEquals(LoginForPassWordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void job8WebScreenLoadsTheSsoAddressWithTheEncryptedString() throws Exception {
        // With the stored SSO type "server", opening the mail app loads WebActivity with the u and
        // appId query parameters, the same ones WebLauncher.startWithAuth appends.
        prefs.putString("KEY.SSO.TYPE", "server").commit();
        MainActivity main = main();
        item(main, R.id.app_view, "企业邮箱").performClick();
        settle();
        WebActivity web = (WebActivity) next(main);
        android.net.Uri loaded = android.net.Uri.parse(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(server.url() + "/mail/sso", loaded.toString().split("\\?")[0]);
        assertEquals("mail_web", loaded.getQueryParameter("appId"));
        // The u value, decrypted with the appId as key, is JSON that begins with the signed-in
        // user's id.
        assertTrue(CryptoUtils.decrypt("mail_web", loaded.getQueryParameter("u")).startsWith("{\"userId\":\"zhangsan\""));
    }
    @Test
    public void gridDropsPasswordSmsOtpAndFingerprintWithoutItsApiAndShowsTheCachedListOnError() throws Exception {
        // Turning the fingerprint API flag on adds "指纹" to the grid.
        prefs.putBoolean("key.has.fingerprint.api", true).commit();
        MainActivity main = main();
        List<String> shown = java.util.Arrays.asList("人脸", "声纹", "手势", "指纹", "扫一扫");
        assertEquals(shown, texts(main, R.id.list_view));

        server.state().getAsJsonArray("companies").get(0).getAsJsonObject().getAsJsonArray("enabledAuthList")
                .remove(new com.google.gson.JsonPrimitive("voice"));
        // The server drops "voice" and a different company code is stored, yet after the pull the
        // grid still shows the same five items, so a failed refresh keeps the list already on
        // screen.
        prefs.putString("key.comapny.code", "000000").commit();
        pull(main);
        assertEquals(shown, texts(main, R.id.list_view));
    }

    @Test
    public void ssoOpensThePlainAddressByDefaultAndWhenTheVpnAppRuleSaysClientOverTheStoredType() throws Exception {
        MainActivity main = main();
        item(main, R.id.app_view, "企业邮箱").performClick();
        settle();
        WebActivity web = (WebActivity) next(main);
        // By default, with no SSO settings stored, the plain address loads with no query string.
        assertEquals(server.url() + "/mail/sso", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("apps")) {
            if ("mail_web".equals(e.getAsJsonObject().get("appId").getAsString())) {
                // The app's description now carries the rule "SSOType:client". With the VPN port
                // flag on, this rule wins over the stored type "server", so the plain address
                // loads again.
                e.getAsJsonObject().addProperty("description", "SSOType:client");
            }
        }
        prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true).putString("KEY.SSO.TYPE", "server").commit();
        // A second MainActivity is opened so that it reads the changed server state and
        // preferences; stop tears down both activities.
        main = main();
        item(main, R.id.app_view, "企业邮箱").performClick();
        settle();
        web = (WebActivity) next(main);
        assertEquals(server.url() + "/mail/sso", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void sessionEntryCountsOnlyTheOtherLiveSessions() throws Exception {
        MainActivity main = main();
        View home = tab(main, 0).getView();
        // With only this device's session the entry is hidden. After two more sign-ins from other
        // hosts and a pull, the count reads 2.
        assertEquals(View.GONE, home.findViewById(R.id.session_entry).getVisibility());
        doAuth("zhangsan", "web", "旧电脑");
        doAuth("zhangsan", "web", "家里电脑");
        pull(main);
        assertEquals("其他2个登录会话", ((TextView) home.findViewById(R.id.session_count)).getText().toString());
    }

    @Test
    public void refusedTokenStopsAFactorWithTheOfflineNoticeButANetworkFailureDoesNot() throws Exception {
        UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        MainActivity main = main();
        // With the token revoked, tapping the gesture item starts no screen and shows the offline
        // notice instead.
        server.state().getAsJsonObject("tokens").getAsJsonObject(EAccoutApplication.getInstance().getAS().getJwt())
                .addProperty("revoked", true);
        item(main, R.id.list_view, "手势").performClick();
        settle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        notice.dismiss();

        // With the server stopped, resuming the first activity makes its requests fail. No new
        // dialog may appear, so the latest dialog is still the dismissed notice.
        server.stop();
        opened.get(0).pause().resume();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() == notice);
        // A new server is started so the @After teardown has one to stop; the app is not pointed
        // at this new server.
        server = AccountServer.startDefault();
    }

    @Test
    public void reauthHintWaitsThreeHoursAfterTheLastFactorCheck() throws Exception {
        // A last factor check 10 minutes ago keeps the reauth hint hidden, both on first showing
        // the tab and after switching away and back.
        UserPrefs.getInstance().putInt("auth_manger_type", 2);
        UserPrefs.getInstance().putLong("auth_manger_success_time", System.currentTimeMillis() - 10 * 60_000L);
        MainActivity main = main();
        main.findViewById(R.id.tab_auth_manager).performClick();
        settle();
        View hint = tab(main, 1).getView().findViewById(R.id.ll_reauth_hint);
        assertEquals(View.GONE, hint.getVisibility());
        main.findViewById(R.id.tab_auth).performClick();
        main.findViewById(R.id.tab_auth_manager).performClick();
        settle();
        assertEquals(View.GONE, hint.getVisibility());

        // 200 minutes is past the three-hour (180-minute) limit, so switching back to the tab
        // shows the hint.
        UserPrefs.getInstance().putLong("auth_manger_success_time", System.currentTimeMillis() - 200 * 60_000L);
        main.findViewById(R.id.tab_auth).performClick();
        main.findViewById(R.id.tab_auth_manager).performClick();
        settle();
        assertEquals(View.VISIBLE, hint.getVisibility());
    }
}

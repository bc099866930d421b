/*
 * Drives the voiceprint screens under Robolectric against a stub account server. It covers
 * enrolment from the auth manager and from a password login, verification of the enrolled speaker
 * against another voice, and changing, testing and deleting the model. Each test signs zhangsan in
 * by setting the app's state directly, then taps real views. speak synthesises a voice into the
 * shadow microphone before each recording, opened waits for a screen to be started and then builds
 * it, and waitFor idles the main looper until the awaited result lands. main is built once per
 * test and reused, and results collects the QrResult codes the screens post on EventBus.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.Voiceprint;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AccountServer;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /** Two speakers, as a pitch and three formants (Hz): the user and someone else. */
    private static final double[] USER = {115, 450, 1600, 2500};
    /**
     * OTHER differs from USER in the pitch and in every formant; the verify test expects this
     * voice to be rejected.
     */
    private static final double[] OTHER = {210, 700, 1150, 2900};

    private AccountServer server;
    /**
     * Built by the first tapVoiceEntry of a test and reused after that, so later taps act on the
     * same home screen.
     */
    private MainActivity main;
    /**
     * Codes of each QrResult posted while this test is registered on EventBus, in posting order.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = AccountServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        // Points the app at this test's server before any screen is built.
        StartApp.pointAppAt(app, server.url());
        // Granted before any screen exists, so the recording screens find both permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        new PreferenceStore(app).putString("key.comapny.code", "888888").commit(); // the home grid's company
        JsonObject token = new JsonObject();
        token.addProperty("loginName", "zhangsan");
        // Adds a token entry keyed by the same JWT string the app is given below, naming zhangsan
        // as its login, so the server can resolve that JWT to the user.
        server.state().getAsJsonObject("tokens").add("jwt-zhangsan", token);
        EAccoutApplication.getInstance().getAS().setUserId("zhangsan");
        EAccoutApplication.getInstance().getAS().setToken("token");
        EAccoutApplication.getInstance().getAS().setKeyJwt("jwt-zhangsan");
        EAccoutApplication.getInstance().getUS().setUid("zhangsan");
        // Registered here and unregistered in stop, so onResult only collects codes posted during
        // this test.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // Removes the synthetic audio that speak installed, so the next test starts with no
        // microphone source.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Subscribe
    public void onResult(QrResult result) {
        results.add(result.code);
    }

    private JsonObject zhangsan() {
        // The first user entry of the server's live state, read on each call so assertions see
        // what the app's requests wrote.
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** The voice entry of the auth manager tab, as the signed-in user taps it. */
    private void tapVoiceEntry() {
        // Only the first call builds MainActivity and switches to the auth manager tab; idling
        // lets the tab's views attach before layout_voice is looked up.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tab_auth_manager).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(R.id.layout_voice).performClick();
    }

    /** Enrols from the auth manager: the user reads the three groups; ends on the "注册成功" dialog. */
    private SetUpVoiceActivity enrol() throws Exception {
        tapVoiceEntry();
        // The setup screen's password holds the digit groups to read, joined by dashes; the manage
        // test expects three groups of eight digits.
        SetUpVoiceActivity setUp = opened(main, SetUpVoiceActivity.class);
        speak(USER, setUp.password.split("-"));
        // The record button starts capture from the installed audio, and the result arrives later,
        // hence the poll on the has_setup_voice preference.
        setUp.findViewById(R.id.btn_voice_record).performClick();
        waitFor(() -> UserPrefs.getInstance().getBoolean("has_setup_voice"));
        return setUp;
    }

    @Test
    public void enrolTrainsTheModelUnderTheIdTheAppAndServerKeepAndOpensTheResult() throws Exception {
        SetUpVoiceActivity setUp = enrol();
        // The model id the app stored must equal the one the server saved for the user, and the
        // voiceprint engine must hold a model under that id.
        String id = EAccoutApplication.getInstance().getUS().getVoiceModelId();
        assertEquals(id, zhangsan().get("voiceModelId").getAsString());
        assertNotNull(Voiceprint.model(id));
        assertEquals("注册成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // The dialog's left button leads on to ShowVoiceResultActivity and finishes the setup
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        opened(setUp, ShowVoiceResultActivity.class);
        assertTrue(setUp.isFinishing());
    }

    @Test
    public void enrolInALoginSessionSendsTheRecordingToDoAuthAndTheLoginGoesOn() throws Exception {
        // With voice in the user's authList, the password login is expected to go on to voice
        // setup instead of straight to the home screen.
        zhangsan().addProperty("authList", "pwd|voice");
        LoginForPassWordActivity login = Robolectric.buildActivity(LoginForPassWordActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.edt_password)).setText("Passw0rd!");
        login.findViewById(R.id.btn_login).performClick();

        SetUpVoiceActivity setUp = opened(login, SetUpVoiceActivity.class);
        speak(USER, setUp.password.split("-"));
        setUp.findViewById(R.id.btn_voice_record).performClick();
        opened(setUp, MainActivity.class);
        // Once the voice step has opened MainActivity, no login session may be left on the server.
        assertEquals(0, server.state().getAsJsonObject("authSessions").size());
        waitFor(() -> UserPrefs.getInstance().getBoolean("has_setup_voice"));
        assertEquals(zhangsan().get("voiceModelId").getAsString(),
                EAccoutApplication.getInstance().getUS().getVoiceModelId());
    }

    @Test
    public void verifyPassesOnlyTheEnrolledSpeakerAndPostsItsResultCodes() throws Exception {
        enrol();
        // Lock type 3 makes the re-auth hint open the voice check.
        UserPrefs.getInstance().putInt("auth_manger_type", 3);
        main.findViewById(R.id.ll_reauth_hint).performClick();
        InAppAuthVoiceActivity verify = opened(main, InAppAuthVoiceActivity.class);
        // The verify screen shows a single group of eight digits, and each attempt below reads
        // that same group.
        assertTrue(shown(verify).matches("\\d{8}"));
        speak(OTHER, shown(verify));
        verify.findViewById(R.id.voice_iv_set).performClick();
        // A wrong speaker leaves the screen open with the failure status, and it must post no
        // QrResult, as the assertion on results further down requires.
        waitFor(() -> "验证失败".contentEquals(verify.statusText.getText()));
        assertFalse(verify.isFinishing());

        speak(USER, shown(verify));
        verify.findViewById(R.id.voice_iv_set).performClick();
        waitFor(verify::isFinishing);
        assertEquals("验证通过", verify.statusText.getText().toString());

        main.findViewById(R.id.ll_reauth_hint).performClick();
        InAppAuthVoiceActivity cancelled = opened(main, InAppAuthVoiceActivity.class);
        cancelled.findViewById(R.id.right_btn).performClick();
        // Only the pass (50008) and the cancel (50009) posted codes; the earlier failed attempt
        // added none.
        assertEquals(Arrays.asList(50008, 50009), results);

        // From the home grid the phone's pass goes to the server, which takes the user's voice model.
        main.findViewById(R.id.tab_auth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The home tab's fragment is found by its tag because the tabs reuse view ids; the loop
        // clicks the row labelled 声纹.
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("main:tab:0").getView().findViewById(R.id.list_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("声纹".contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText())) {
                grid.getChildAt(i).performClick();
            }
        }
        InAppAuthVoiceActivity fromGrid = opened(main, InAppAuthVoiceActivity.class);
        speak(USER, shown(fromGrid));
        fromGrid.findViewById(R.id.voice_iv_set).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && "认证完成".contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification)).getText()));
    }

    @Test
    public void manageChangesTestsAndDeletesTheModelUnderItsOwnId() throws Exception {
        SetUpVoiceActivity setUp = enrol();
        String id = EAccoutApplication.getInstance().getUS().getVoiceModelId();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        ShowVoiceResultActivity result = opened(setUp, ShowVoiceResultActivity.class);
        result.findViewById(R.id.relayout_edit_voice_print).performClick();
        // Confirming the change opens a fresh setup whose password is three new eight-digit
        // groups.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        assertTrue(opened(result, SetUpVoiceActivity.class).password.matches("\\d{8}-\\d{8}-\\d{8}"));

        // With a model enrolled, the same entry now opens the result screen instead of setup.
        tapVoiceEntry();
        result = opened(main, ShowVoiceResultActivity.class);
        result.findViewById(R.id.relayout_in_app_auth).performClick();
        // This test screen is opened before the delete and is used at the end to show that a
        // deleted model no longer verifies.
        InAppAuthVoiceActivity test = opened(result, InAppAuthVoiceActivity.class);
        result.findViewById(R.id.relayout_delete_voice_print).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        // Deleting must clear every copy: the engine's model, the server's field, the preference
        // and the app's id, which then reads as an empty string.
        waitFor(result::isFinishing);
        assertNull(Voiceprint.model(id));
        assertFalse(zhangsan().has("voiceModelId"));
        assertFalse(UserPrefs.getInstance().getBoolean("has_setup_voice"));
        assertEquals("", EAccoutApplication.getInstance().getUS().getVoiceModelId());

        speak(USER, shown(test));
        test.findViewById(R.id.voice_iv_set).performClick();
        waitFor(() -> "验证失败".contentEquals(test.statusText.getText()));
    }

    /** The digits the verify screen shows. */
    private static String shown(InAppAuthVoiceActivity verify) {
        // Idling first lets the RecyclerView bind its rows; the texts of its visible rows are then
        // joined with nothing between them.
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("", StartApp.visibleTexts(verify.findViewById(R.id.rv_content)));
    }

    /**
     * Feeds the microphone the groups of digits read in a voice: per digit 0.35 s of harmonics of
     * the pitch shaped by the formants (each digit moves both a little), with 0.3 s of silence
     * before a group and 1.6 s after it.
     */
    private static void speak(double[] voice, String... groups) {
        // Samples per digit: 5600 for 0.35 s, and at the same rate 4800 samples make the 0.3 s
        // lead-in and 25600 the 1.6 s tail.
        int per = 5600;
        List<short[]> parts = new ArrayList<>();
        int length = 0;
        for (String digits : groups) {
            // An eight-digit group takes 4800 + 8 × 5600 + 25600 = 75200 samples; the leading and
            // trailing parts stay zero, which is the silence.
            short[] part = new short[4800 + digits.length() * per + 25600];
            for (int j = 0; j < digits.length(); j++) {
                // Digits spread symmetrically around 4.5: '0' gives -0.0225 and '9' gives +0.0225,
                // so USER's 115 Hz pitch becomes about 112.4 Hz or 117.6 Hz.
                double move = (digits.charAt(j) - '0' - 4.5) * 0.005;
                double pitch = voice[0] * (1 + move);
                for (int i = 0; i < per; i++) {
                    double v = 0;
                    // Harmonics are summed only below 4000 Hz; at a 115 Hz pitch that is k = 1 to
                    // 34.
                    for (int k = 1; k * pitch < 4000; k++) {
                        double amplitude = 0;
                        for (int f = 1; f < voice.length; f++) {
                            // Formants shift 1.6 times as far as the pitch; a harmonic's weight
                            // from a formant is 1 / (1 + (distance / 120)²), so 1 on the formant
                            // and 0.5 at 120 Hz away.
                            double off = (k * pitch - voice[f] * (1 + 1.6 * move)) / 120;
                            amplitude += 1 / (1 + off * off);
                        }
                        // Each harmonic starts at a phase of k radians, and i counts from the
                        // start of the digit, so every digit restarts the waveform.
                        v += amplitude * Math.sin(2 * Math.PI * k * pitch * i / Voiceprint.RATE + k);
                    }
                    // The sum is scaled by 2500 and clamped to ±32000, so the cast to short cannot
                    // wrap around.
                    part[4800 + j * per + i] = (short) Math.max(-32000, Math.min(32000, v * 2500));
                }
            }
            parts.add(part);
            length += part.length;
        }
        short[] audio = new short[length];
        int at = 0;
        for (short[] part : parts) {
            System.arraycopy(part, 0, audio, at, part.length);
            at += part.length;
        }
        // The source hands out the recording once; after its end it fills buffers with zeros, and
        // every read reports the full requested size.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int read;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = read < audio.length ? audio[read++] : 0;
                }
                return size;
            }
        });
    }

    /** Waits for from to start an activity of the type, and opens it. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        // The lambda can only write into an array slot, so the match found inside waitFor is
        // carried out through this one-element array.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Every intent started so far is drained on each poll; intents for other screens are
            // dropped, and the last one for the wanted type wins.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        // The started intent is passed on, so the new screen sees the extras its starter put in.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of idling the main looper and sleeping 10 ms, about 15 s in all,
        // before the final assertion fails the test.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

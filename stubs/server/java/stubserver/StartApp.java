// The README's start command: starts the stand-in account server, points the app's developer URL
// at it, launches the manifest's launcher activity under Robolectric (the app's host here), follows
// the screens the app opens, then prints the activity reached with its visible texts and saves a
// PNG of its screen. Screens started for a result (the intro) are left with the back key, as a user would.
package stubserver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvifen.eaccount.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class StartApp {

    /** Activities on screen, the top last; each entry keeps the request code it was started with. */
    private final Deque<Object[]> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        AccountServer server = AccountServer.startDefault();
        try {
            Application app = RuntimeEnvironment.getApplication();
            pointAppAt(app, server.url());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            Activity reached = follow(launch, Long.getLong("start.seconds", 8));
            // -Dstart.steps="view_id=text;click:view_id;...": what a user types and taps, screen by screen.
            for (String step : System.getProperty("start.steps", "").split(";")) {
                if (step.isEmpty()) {
                    continue;
                }
                int eq = step.indexOf('=');
                String name = eq > 0 ? step.substring(0, eq) : step.replaceFirst("^click:", "");
                View view = reached.findViewById(reached.getResources().getIdentifier(name, "id", reached.getPackageName()));
                if (eq > 0) {
                    ((TextView) view).setText(step.substring(eq + 1));
                } else {
                    view.performClick();
                }
                System.out.println("Step on " + reached.getClass().getSimpleName() + ": " + step);
                reached = settle(Long.getLong("start.seconds", 8));
            }
            System.out.println("Stand-in server: " + server.url());
            System.out.println("Activity reached: " + reached.getClass().getName());
            for (String text : visibleTexts(reached.getWindow().getDecorView())) {
                System.out.println("  text: " + text);
            }
            File png = new File(System.getProperty("start.png", "target/start-screen.png"));
            screenshot(reached, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The app's own developer-URL setting, read by HttpConnector.getBaseUrl for every base. */
    public static void pointAppAt(Context context, String url) {
        new PreferenceStore(context).putBoolean("key.has.developer.url", true)
                .putString("key.developer.url", url).commit();
    }

    /** Launches the intent and follows the activities the app starts until none starts for a while. */
    public Activity follow(Intent intent, long quietSeconds) throws Exception {
        open(intent, -1);
        return settle(quietSeconds);
    }

    /** Follows the activities the app starts from the screen on top until none starts for a while. */
    public Activity settle(long quietSeconds) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietSeconds * 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && component(next.intent) == null) {
                System.out.println("  left unanswered, outside the app: " + next.intent);
            } else if (next != null) {
                if (top.isFinishing() && next.requestCode < 0) {
                    stack.removeLast();
                }
                open(next.intent, next.requestCode);
                quietSince = System.currentTimeMillis();
            } else if (top.isFinishing() && stack.size() > 1) {
                Object[] done = stack.removeLast();
                int requestCode = (Integer) done[1];
                if (requestCode >= 0) {
                    shadowOf(top()).receiveResult(((Activity) done[0]).getIntent(),
                            shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                quietSince = System.currentTimeMillis();
            } else if ((Integer) stack.peekLast()[1] >= 0
                    && System.currentTimeMillis() - quietSince > 1000) {
                top.onBackPressed();
            }
        }
        return top();
    }

    public Activity top() {
        return (Activity) stack.peekLast()[0];
    }

    /** The app's activity the intent opens (a link is picked by the manifest's filters), or null. */
    private static ComponentName component(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        return component != null && app.getPackageName().equals(component.getPackageName()) ? component : null;
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(component(intent).getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        stack.addLast(new Object[] {activity, requestCode});
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

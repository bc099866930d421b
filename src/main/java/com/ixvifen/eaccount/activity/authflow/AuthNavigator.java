/*
 * Decides where to go at app launch and on wake-up. Verification is on when the stored
 * verification_mode is not -1, and a successful wake-up within the last 60 minutes skips it.
 * Otherwise mode 0 opens AuthFingerActivity and mode 2 opens AuthGestureActivity, each passed an
 * extra that says whether it came from launch or wake-up. The launch route always ends on some
 * screen, while the wake-up route may open nothing.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.content.Context;
import android.content.Intent;

import com.ixvifen.eaccount.activity.MainActivity;
import com.ixvifen.eaccount.activity.auth.finger.AuthFingerActivity;
import com.ixvifen.eaccount.activity.auth.gesture.AuthGestureActivity;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

public class AuthNavigator {

    /**
     * Converted to seconds before it is compared with the DateUtils.secondsSince result, so a
     * success within the last 60 minutes counts as recent.
     */
    private static int wakeUpIntervalMinutes = 60;

    public static void startMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void routeOnLaunch(Context context) {
        if (!isVerificationEnabled()) {
            startMainActivity(context);
            return;
        }

        long wakeUpTime = UserPrefs.getInstance().getLong("wake_up_success_time");
        long seconds = DateUtils.secondsSince(wakeUpTime);
        // A success 30 minutes ago gives about 1800 seconds, within the limit of 3600, so the main
        // screen opens directly. A success 61 minutes ago gives 3660 seconds, and auth is
        // required.
        if (seconds <= wakeUpIntervalMinutes * 60) {
            startMainActivity(context);
            return;
        }

        launchAuthActivity(context, "login");
    }

    public static void routeOnWakeUp(Context context) {
        if (!isVerificationEnabled()) {
            return;
        }
        long wakeUpTime = UserPrefs.getInstance().getLong("wake_up_success_time");
        long seconds = DateUtils.secondsSince(wakeUpTime);

        if (seconds <= wakeUpIntervalMinutes * 60) {
            return;
        }

        // This value differs from "login", so the default branch of launchAuthActivity opens
        // nothing for a wake-up.
        launchAuthActivity(context, "weake_upe");
    }

    private static boolean isVerificationEnabled() {
        // -1 is the default when no mode is stored, so an unset mode means verification is off.
        int level = UserPrefs.getInstance().getIntWithDefault("verification_mode", -1);
        return level != -1;
    }

    private static void launchAuthActivity(Context context, String authType) {
        // Reads the mode again instead of taking it from the caller. Callers only get here when
        // the mode isn't -1.
        int level = UserPrefs.getInstance().getIntWithDefault("verification_mode", -1);

        switch (level) {
            case 0:
                Intent intentFinger = new Intent(context, AuthFingerActivity.class);
                intentFinger.putExtra("weake_up_auth_type", authType);
                context.startActivity(intentFinger);
                break;
            case 2:
                Intent intentGesture = new Intent(context, AuthGestureActivity.class);
                intentGesture.putExtra("weake_up_auth_type", authType);
                context.startActivity(intentGesture);
                break;
            default:
                // other modes skip verification; only the launch route goes on to the main screen
                if ("login".equals(authType)) {
                    startMainActivity(context);
                }
        }
    }
}

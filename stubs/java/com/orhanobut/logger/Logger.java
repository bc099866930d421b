// Stand-in for the logging library's Logger facade (com.orhanobut.logger): writes to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {
    private static final String TAG = "EAccount";
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    /**
     * Installs an adapter; once one is installed, output goes through the adapters only.
     */
    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    /**
     * Debug log; the message is a format string when arguments are given.
     */
    public static void d(String message, Object... args) {
        String text = message;
        if (message != null && args != null && args.length > 0) {
            try {
                text = String.format(message, args);
            } catch (RuntimeException e) {
                text = message + " " + Arrays.deepToString(args);
            }
        }
        log(Log.DEBUG, String.valueOf(text));
    }

    /**
     * Debug log of any object; arrays are printed element by element.
     */
    public static void d(Object object) {
        String text;
        if (object instanceof Object[]) {
            text = Arrays.deepToString((Object[]) object);
        } else {
            text = String.valueOf(object);
        }
        log(Log.DEBUG, text);
    }

    private static void log(int priority, String message) {
        if (adapters.isEmpty()) {
            Log.println(priority, TAG, message);
            return;
        }
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, TAG)) {
                adapter.log(priority, TAG, message);
            }
        }
    }
}

package app.live.detect.log;

import org.slf4j.Logger;
import org.slf4j.helpers.MessageFormatter;

/**
 * Writes the SDK's log lines through the app logger, tagged with the logger's name; "{}" marks
 * take the arguments in order.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void info(Logger logger, String message, Object... args) {
        write("I", logger, message, args);
    }

    public static void debug(Logger logger, String message, Object... args) {
        write("D", logger, message, args);
    }

    public static void warn(Logger logger, String message, Object... args) {
        write("W", logger, message, args);
    }

    public static void error(Logger logger, String message, Object... args) {
        write("E", logger, message, args);
    }

    private static void write(String level, Logger logger, String message, Object... args) {
        String text = MessageFormatter.arrayFormat(message, args).getMessage();
        com.orhanobut.logger.Logger.d(level + "/" + logger.getName() + ": " + text);
    }
}

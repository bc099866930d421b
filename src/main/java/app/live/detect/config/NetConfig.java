/*
 * Fixed network settings exposed only through static getters, with a private constructor so the
 * class is never instantiated. Changing a value means editing its constant; for example, the
 * connect timeout is 15000 ms, or 15 s.
 */
package app.live.detect.config;

/**
 * Network settings of the live-detect client. Timeouts are in milliseconds.
 */
public final class NetConfig {
    private static final int THREAD_COUNT = 3;
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final int WRITE_TIMEOUT = 30000;

    private NetConfig() {
    }

    public static int getThreadCount() {
        return THREAD_COUNT;
    }

    public static int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    public static int getReadTimeout() {
        return READ_TIMEOUT;
    }

    public static int getWriteTimeout() {
        return WRITE_TIMEOUT;
    }
}

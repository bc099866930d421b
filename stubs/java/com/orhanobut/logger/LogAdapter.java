// Stand-in for the logging library's LogAdapter (com.orhanobut.logger): a place Logger's lines go to.
package com.orhanobut.logger;

public interface LogAdapter {
    /**
     * Whether a line of this priority and tag is written.
     */
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}

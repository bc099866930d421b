// Stand-in for the logging library's AndroidLogAdapter (com.orhanobut.logger), writing through a FormatStrategy.
package com.orhanobut.logger;

public class AndroidLogAdapter implements LogAdapter {
    private final FormatStrategy formatStrategy;

    public AndroidLogAdapter(FormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    /**
     * Whether a line of this priority and tag is written; subclasses gate output here.
     */
    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}

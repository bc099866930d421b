// Stand-in for the logging library's FormatStrategy (com.orhanobut.logger): prints each line to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public class FormatStrategy {
    private final String tag;

    public FormatStrategy() {
        this("EAccount");
    }

    public FormatStrategy(String tag) {
        this.tag = tag;
    }

    public void log(int priority, String tag, String message) {
        Log.println(priority, tag != null ? tag : this.tag, message);
    }
}

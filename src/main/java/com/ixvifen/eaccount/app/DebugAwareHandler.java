/*
 * Logger adapter whose isLoggable ignores level and tag, so every message prints exactly while the
 * static AppConfig.debugEnabled is true at call time.
 */
package com.ixvifen.eaccount.app;

class DebugAwareHandler extends com.orhanobut.logger.AndroidLogAdapter {

    final EAccoutApplication application;

    DebugAwareHandler(EAccoutApplication application, com.orhanobut.logger.FormatStrategy delegate) {
        super(delegate);
        this.application = application;
    }

    @Override
    public boolean isLoggable(int level, String tag) {
        return AppConfig.debugEnabled;
    }
}

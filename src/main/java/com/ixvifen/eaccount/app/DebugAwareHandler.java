package com.ixvifen.eaccount.app;

/**
 * Gates the delegate's output on the app-wide debug switch.
 */
class DebugAwareHandler extends b.c.a.a_2 {

    final EAccoutApplication application;

    DebugAwareHandler(EAccoutApplication application, b.c.a.b_2 delegate) {
        super(delegate);
        this.application = application;
    }

    @Override
    public boolean a(int level, String tag) {
        // Level and tag are ignored, and the switch is read on each call.
        return AppConfig.debugEnabled;
    }
}

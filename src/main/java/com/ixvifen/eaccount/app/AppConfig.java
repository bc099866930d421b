package com.ixvifen.eaccount.app;

import android.os.Build;

import com.ixvifen.eaccount.utils.AppChannelHelper;

/**
 * General app configurations.
 *
 * Control some switches in the app by changing config attributes.
 */
public class AppConfig {

    /**
     * Read once when the class loads.
     */
    public final static String deviceModel = Build.MODEL;

    /**
     * Set from the application at class load. It is not final, so it can be changed later.
     */
    public static boolean debugEnabled = AppChannelHelper.isDebuggable(EAccoutApplication.getInstance());

}

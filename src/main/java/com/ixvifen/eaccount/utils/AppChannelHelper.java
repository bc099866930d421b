/*
 * Reads facts about the app's own installed package from PackageManager and ApplicationInfo. When
 * the package cannot be found, a lookup returns a fixed value (null, 0 or an empty string) instead
 * of throwing.
 */
package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build facts of the installed package: distribution channel, version and debug flag.
 */
public class AppChannelHelper {

    /**
     * The manifest meta-data "CHANNEL" of the application; null when it is not declared.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get("CHANNEL") == null) {
                return null;
            }
            // String.valueOf turns a numeric meta-data value into text, so an integer 100 in the
            // manifest comes back as "100".
            return String.valueOf(metaData.get("CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isDebuggable(Context context) {
        // Reads the debuggable bit of the manifest flags; there is no package lookup, so this
        // cannot hit NameNotFoundException.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

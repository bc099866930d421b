/*
 * Process-wide wrapper over the "user_params_info_pref" SharedPreferences file, for int, long and
 * boolean values. init stores the preferences in a static field and must run before any getter or
 * setter, since getInstance only creates the wrapper. Missing keys read as 0 or false. Writes use
 * commit, so each put waits until the value is saved.
 */
package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  提供默认存储
 */
public class UserPrefs {

    /**
     * Static, so calling init before or after getInstance both work; it stays null until init
     * runs.
     */
    private static SharedPreferences prefs;

    private static UserPrefs instance;

    private static Object lock = new Object();

    private UserPrefs() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("user_params_info_pref", Context.MODE_PRIVATE);
    }


    /**
     * 单例模式获取实例
     * @return UserPrefs
     */
    public static UserPrefs getInstance() {
        if (instance == null) {
            // The check is repeated inside the lock, so threads that waited here reuse the
            // instance created by the first one.
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserPrefs();
                }
            }
        }
        return instance;
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Unlike getInt, this lets the caller choose the value returned for a missing key.
     */
    public int getIntWithDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    public void clearAll() {
        // Removes every key in this preferences file, not only those written through this class.
        prefs.edit().clear().commit();
    }

}

/*
 * Wraps the SharedPreferences file "data_keeper". The getters return false, 0 or null for absent
 * keys. remove and the put methods share one lazily opened Editor and return this, so calls chain
 * into a batch that commit writes synchronously and then drops, and the next write opens a new
 * editor. Lists are stored as Gson JSON strings and read back element by element.
 */
package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PreferenceStore {

    private SharedPreferences prefs;
    /**
     * Null when no batch is pending, and shared by every write method, so edits from different
     * callers land in the same batch.
     */
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences("data_keeper",
                Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public PreferenceStore remove(String key) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.remove(key);
        return this;
    }

    public PreferenceStore putString(String key, String value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, value);
        return this;
    }

    public void commit() {
        if (editor != null) {
            // Blocks until written; with nothing pending only the reset below happens.
            editor.commit();
        }
        editor = null;
    }

    public PreferenceStore putBoolean(String key, boolean value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putBoolean(key, value);
        return this;
    }

    public PreferenceStore putInt(String key, int value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putInt(key, value);
        return this;
    }

    public void clearVpnSettings() {
        if (editor == null) {
            editor = prefs.edit();
        }
        // Each apply writes every edit pending on the shared editor, including earlier puts, and
        // the editor stays open afterwards.
        editor.remove("KEY.SSO.TYPE").apply();
        editor.remove("KEY.VPN.CODE").apply();
        editor.remove("KEY.VPN.MODE").apply();
        editor.remove("KEY.VPN.URL").apply();
        editor.remove("KEY.VPN.LOCAL.USERNAME").apply();
        editor.remove("KEY.VPN.LOCAL.PASSWORD").apply();
        editor.remove("KEY.VPN.URL.HOST").apply();
        editor.remove("KEY.VPN.URL.PORT").apply();
        editor.remove("KEY.IS.HAVE.SSO.VPN.PORT").apply();
        editor.remove("KEY.SERVER.APP.VERSION.HINT").apply();
        editor.remove("KEY.VPN.AUTO.LOGIN").apply();
        editor.remove("KEY.OTP.STEP").apply();
    }

    public <T> void putList(String key, List<T> list) {
        if (editor == null) {
            editor = prefs.edit();
        }
        // A null or empty list writes nothing and leaves any stored value in place.
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(list);
            editor.putString(key, json);
            // This commit also writes edits pending from earlier put calls, and the editor stays
            // open for later ones.
            editor.commit();
        }
    }

    /**
     * Returns an empty list when the key is absent. Elements are mapped one by one to elementClass
     * because T is erased at runtime. A stored value that is not a JSON array throws.
     */
    public <T> ArrayList<T> getList(String key, Class<T> elementClass) {
        ArrayList<T> list = new ArrayList<T>();
        String json = prefs.getString(key, null);
        if (json == null) {
            return list;
        }
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement elem : array) {
            list.add(gson.fromJson(elem, elementClass));
        }
        return list;
    }

    /**
     * Drops the cached server settings: the SSO/VPN values and the server version hint.
     */
    public void clear() {
        clearVpnSettings();
    }
}

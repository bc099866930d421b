/*
 * Keeps TOTP tokens in a private SharedPreferences file. Each token is stored as Gson JSON under
 * its getID key, and a JSON list of ids under "tokenOrder" sets their order. addWithToast parses a
 * URI, moves its id to the front of that list and saves the token. get looks up a token by its
 * position in the list, and save writes a token, adding its id at the front only when the id is
 * new.
 */
package com.ixvifen.eaccount.otp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvifen.eaccount.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores tokens in SharedPreferences; index 0 is the newest token.
 */
public class TokenPersistence {

    private static final String NAME = "tokens";
    private static final String ORDER = "tokenOrder";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public TokenPersistence(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Parses the URI and stores the token at index 0 (a token with the same id is replaced).
     * Shows a toast and returns null when the URI is invalid.
     */
    public static Token addWithToast(Context context, String uri) {
        Token token;
        try {
            // Any IllegalArgumentException from parsing, including bad numbers or bad Base32, ends
            // in the toast and a null result.
            token = new Token(uri);
        } catch (IllegalArgumentException e) {
            ToastUtils.showToast("令牌无效");
            return null;
        }
        TokenPersistence persistence = new TokenPersistence(context);
        List<String> order = persistence.getOrder();
        // Removing the id first keeps ids unique, so re-adding a token moves it to the front
        // instead of listing it twice.
        order.remove(token.getID());
        order.add(0, token.getID());
        persistence.prefs.edit()
                .putString(ORDER, persistence.gson.toJson(order))
                .commit();
        persistence.save(token);
        return token;
    }

    public Token get(int position) {
        List<String> order = getOrder();
        // Out-of-range positions return null rather than throwing.
        if (position < 0 || position >= order.size()) return null;
        String json = prefs.getString(order.get(position), null);
        return json == null ? null : gson.fromJson(json, Token.class);
    }

    public void save(Token token) {
        List<String> order = getOrder();
        SharedPreferences.Editor editor = prefs.edit();
        // An id that is already listed keeps its position; only the token JSON is replaced.
        if (!order.contains(token.getID())) {
            order.add(0, token.getID());
            editor.putString(ORDER, gson.toJson(order));
        }
        editor.putString(token.getID(), gson.toJson(token)).commit();
    }

    private List<String> getOrder() {
        String json = prefs.getString(ORDER, null);
        // No stored order means no tokens have been saved yet.
        if (json == null) return new ArrayList<>();
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }
}

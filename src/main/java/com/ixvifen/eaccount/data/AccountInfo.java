/*
 * Keeps the signed-in account's user id, token, token type, token time and JWT key in memory, and
 * mirrors them to the account_info_pref SharedPreferences file. load builds a fresh instance from
 * the stored keys and turns each missing key into an empty string. save writes all five fields
 * back with a blocking commit. Getters and setters lock on the instance, while save and clear
 * access the fields directly. clear also empties the UserInfoStore held by the application.
 */
package com.ixvifen.eaccount.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvifen.eaccount.app.EAccoutApplication;

public class AccountInfo {

    /**
     * Unlike the other fields it starts as null. load always sets it, to "" when the key is
     * absent.
     */
    private String userId;
    private String token = "";
    private String tokenType = "";
    private String tokenTime = "";
    private String keyJwt = "";

    public synchronized void setKeyJwt(String keyJwt) {
        this.keyJwt = keyJwt;
    }

    public synchronized String getUserId() {
        return this.userId;
    }

    public synchronized String getToken() {
        return this.token;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }

    public void save() {
        SharedPreferences.Editor editor = EAccoutApplication.getInstance().getSharedPreferences("account_info_pref", 0).edit();
        editor.putString("com_user_id", this.userId);
        editor.putString("com_user_token", this.token);
        editor.putString("com_token_type", this.tokenType);
        editor.putString("com_token_time", this.tokenTime);
        editor.putString("com_key_jwt", this.keyJwt);
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    public synchronized void setTokenTime(String tokenTime) {
        this.tokenTime = tokenTime;
    }

    public synchronized void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Each key is read with a null default, so a missing key can be told apart from a stored value
     * and replaced by an empty string.
     */
    public static AccountInfo load() {
        SharedPreferences sp = EAccoutApplication.getInstance().getSharedPreferences("account_info_pref", 0);

        AccountInfo accountInfo = new AccountInfo();

        String tempStr = sp.getString("com_user_id", null);
        if(tempStr == null) {
            accountInfo.setUserId("");
        }else {
            try {
                accountInfo.setUserId(tempStr);
            } catch (NumberFormatException e) {
                accountInfo.setUserId("");
            }
        }

        tempStr = sp.getString("com_user_token", null);
        if(tempStr == null) {
            accountInfo.setToken("");
        }else {
            accountInfo.setToken(tempStr);
        }

        tempStr = sp.getString("com_token_type",null);
        if (tempStr == null) {
            accountInfo.setTokenType("");
        } else {
            accountInfo.setTokenType(tempStr);
        }
        tempStr = sp.getString("com_token_time",null);
        if (tempStr == null) {
            accountInfo.setTokenTime("");
        } else {
            accountInfo.setTokenTime(tempStr);
        }

        tempStr = sp.getString("com_key_jwt",null);
        if (tempStr == null) {
            accountInfo.setKeyJwt("");
        } else {
            accountInfo.setKeyJwt(tempStr);
        }

        accountInfo.onLoaded();
        return accountInfo;
    }

    public void onLoaded() {
    }

    public synchronized String getKeyJwt() {
        return keyJwt;
    }

    /**
     * Blanks all five fields and saves the blanks, so a later load returns empty strings. It then
     * clears both the in-memory fields and the preferences file of the application's user info
     * store.
     */
    public void clear(Context context) {
        this.userId = "";
        this.token = "";
        this.tokenType = "";
        this.tokenTime = "";
        this.keyJwt = "";
        this.save();

        EAccoutApplication.getInstance().getUS().clearFields();  // clear variables only
        EAccoutApplication.getInstance().getUS().clearPrefs(); // clear sharedPres
    }

    public String getJwt() {
        return getKeyJwt();
    }

    /**
     * The login name is kept as the user id: both carry the same value.
     */
    public String getLoginName() {
        return getUserId();
    }

    /**
     * The account name, the login name and the user id are all the same value.
     */
    public String getAccountName() {
        return getLoginName();
    }

    public void setLoginName(String loginName) {
        setUserId(loginName);
    }

    public String getTokenKey() {
        return getToken();
    }
}

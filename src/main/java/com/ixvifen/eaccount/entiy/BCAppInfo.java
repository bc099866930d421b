package com.ixvifen.eaccount.entiy;

import com.google.gson.annotations.SerializedName;

/**
 * Sent by another app that asks E-Account to sign the user in; data is that app's id.
 */
public class BCAppInfo {
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}

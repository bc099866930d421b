package com.ixvifen.eaccount.entiy;

import com.google.gson.annotations.SerializedName;

/**
 * User data handed to another app when E-Account signs the user in there.
 */
public class BCUserInfo {
    @SerializedName("userId")
    private String userId;
    @SerializedName("url")
    private String url;
    @SerializedName("subAccount")
    private String subAccount;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubAccount(String subAccount) {
        this.subAccount = subAccount;
    }
}

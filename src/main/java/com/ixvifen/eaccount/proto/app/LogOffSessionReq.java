/*
 * Log-off request carrying a login name and a token key, both mapped by SerializedName to
 * same-named JSON keys.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: Log off Session
 */
public class LogOffSessionReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;
    @SerializedName("tokenKey")
    public String tokenKey;
}

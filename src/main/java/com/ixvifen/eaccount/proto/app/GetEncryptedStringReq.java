/*
 * Request for an encrypted string, carrying an app id, a jwt and a sub-account, each bound by
 * SerializedName to its same-named JSON key.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: GetEncryptedStringRequest
 */
public class GetEncryptedStringReq extends BaseRequest {
    @SerializedName("appId")
    public String appId;
    @SerializedName("jwt")
    public String jwt;
    @SerializedName("subAccount")
    public String subAccount;
}

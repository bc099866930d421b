/*
 * Request body with jwt, subToken and appId strings, each under the JSON key of the same name.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class ValidateTokenReq extends BaseRequest {
    @SerializedName("jwt")
    public String jwt;

    @SerializedName("subToken")
    public String subToken;

    @SerializedName("appId")
    public String appId;
}

/*
 * Request body carrying two strings, token and jwt, each under the key of the same name.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class GetCompanyUserInfoReq extends BaseRequest {
    @SerializedName("token")
    public String token;

    @SerializedName("jwt")
    public String jwt;
}

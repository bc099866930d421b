/*
 * Request body whose authPara is a raw Gson JsonObject, so its nested content is sent as built,
 * beside a string authType.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class InServerAuthFaceReq extends BaseRequest {
    @SerializedName("authPara")
    public JsonObject authPara; // 待认证的比对信息

    @SerializedName("authType")
    public String authType; // 认证类型
}

/*
 * Login request body: each public field is bound by SerializedName to the JSON key of the same
 * name, so renaming a Java field leaves the wire format unchanged.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AuthLoginReq extends BaseRequest {
    @SerializedName("appId")
    public String appId;
    @SerializedName("requestType")
    public String requestType;
    @SerializedName("epsessionId")
    public String epsessionId;
    /**
     * Kept as a raw Gson JsonObject, so nested parameters pass through without a fixed schema.
     */
    @SerializedName("authPara")
    public JsonObject authPara;
    @SerializedName("authType")
    public String authType;
    @SerializedName("deviceFingerprint")
    public String deviceFingerprint;
    @SerializedName("hostname")
    public String hostname;
    @SerializedName("device")
    public String device;
}

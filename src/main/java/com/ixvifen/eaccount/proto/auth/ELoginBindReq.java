/*
 * Request body of five strings, loginName, user, mac, deviceType and remarks, each mapped by
 * @SerializedName to a JSON key identical to its field name.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class ELoginBindReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("user")
    public String user;

    @SerializedName("mac")
    public String mac;

    @SerializedName("deviceType")
    public String deviceType;

    @SerializedName("remarks")
    public String remarks;
}

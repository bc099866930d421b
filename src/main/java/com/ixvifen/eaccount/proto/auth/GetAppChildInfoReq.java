/*
 * Request body keyed by loginName and appId; compare the sortName-keyed variant in the same
 * package.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class GetAppChildInfoReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("appId")
    public String appId;
}

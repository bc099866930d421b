/*
 * Same shape as GetAppChildInfoReq except that sortName replaces appId as the second JSON key.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class GetAppChildInfoReqByLowVersion extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("sortName")
    public String sortName;
}

/*
 * Paged query body with loginName and condition strings plus int page and limit.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class QueryDeviceBindStateReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("condition")
    public String condition;

    /**
     * Primitives are always serialized, so an unset page or limit goes out as 0.
     */
    @SerializedName("page")
    public int page;

    @SerializedName("limit")
    public int limit;
}

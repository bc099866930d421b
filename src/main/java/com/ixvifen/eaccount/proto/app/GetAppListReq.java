/*
 * Request body for listing apps, with each field bound to its same-named JSON key.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: ListAppsRequest
 */
public class GetAppListReq extends BaseRequest {
    @SerializedName("appId")
    public String appId;
    @SerializedName("loginName")
    public String loginName;
    @SerializedName("sortName")
    public String sortName;
    /**
     * Sent as a JSON array of strings, so one request can carry several type values.
     */
    @SerializedName("type")
    public List<String> type;
}

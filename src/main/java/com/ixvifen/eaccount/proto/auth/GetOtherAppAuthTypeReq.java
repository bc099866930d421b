/*
 * Request body combining loginName, appId and sortName with a "type" array of strings, so it
 * carries both keys that the two GetAppChildInfo request variants choose between.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetOtherAppAuthTypeReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("appId")
    public String appId;

    @SerializedName("sortName")
    public String sortName;

    @SerializedName("type")
    public List<String> type;
}

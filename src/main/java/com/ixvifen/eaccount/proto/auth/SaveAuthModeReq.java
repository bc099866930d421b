/*
 * Request body sending a loginName with appAwakeType; the matching field in GetCompanyUserInfoRsp
 * is keyed "appWakeUpType" instead.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class SaveAuthModeReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("appAwakeType")
    public String appAwakeType;
}

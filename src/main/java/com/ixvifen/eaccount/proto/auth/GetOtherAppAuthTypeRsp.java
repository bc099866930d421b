/*
 * Response whose "data" array is bound to a list of AppAuthInfo entries, null if the key is
 * missing.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.entity.AppAuthInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetOtherAppAuthTypeRsp extends BaseResponse {
    @SerializedName("data")
    public List<AppAuthInfo> data;
}

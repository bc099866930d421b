/*
 * Response whose "data" array is read into a list of AppChildInfo; the list stays null when the
 * key is absent.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.entity.AppChildInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAppChildInfoRsp extends BaseResponse {
    @SerializedName("data")
    public List<AppChildInfo> data;
}

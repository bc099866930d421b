/*
 * Response wrapping the app list; the JSON array under data becomes AppAuthInfo objects, one per
 * element.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.entity.AppAuthInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: ListAppRsponse
 */
public class GetAppListRsp extends BaseResponse {
    @SerializedName("data")
    public List<AppAuthInfo> data;
}

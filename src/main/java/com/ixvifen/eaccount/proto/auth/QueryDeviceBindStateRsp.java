/*
 * Response binding the "data" array to a list of DeviceBindInfo; the field is null when the key is
 * absent.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.entity.DeviceBindInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryDeviceBindStateRsp extends BaseResponse {
    @SerializedName("data")
    public List<DeviceBindInfo> data;
}

/*
 * Request body identical in shape to SaveGestureReq, a loginName plus gestureData, kept as its own
 * type.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class UpdateGestureReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    /**
     * 手势密码
     */
    @SerializedName("gestureData")
    public String gestureData;
}

/*
 * Request body sending a loginName and a gestureData string; UpdateGestureReq has exactly the same
 * two keys.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class SaveGestureReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    /**
     * 手势密码
     */
    @SerializedName("gestureData")
    public String gestureData;
}

/*
 * Request body adding only a loginName string to whatever BaseRequest already serializes.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class DeleteGestureReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;
}

/*
 * Request body carrying only a loginName beyond BaseRequest's own fields.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class UnbindIdCardInfoReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;
}

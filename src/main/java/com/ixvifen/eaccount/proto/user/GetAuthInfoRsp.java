/*
 * Response holding verifyInfo as a plain string, with no further parsing by Gson.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetAuthInfoRsp extends BaseResponse {
    @SerializedName("verifyInfo")
    public String verifyInfo;
}

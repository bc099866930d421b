/*
 * Response reading the JSON key "uptoken" into a same-named string field.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetUploadTokenRsp extends BaseResponse {
    @SerializedName("uptoken")
    public String uptoken;
}

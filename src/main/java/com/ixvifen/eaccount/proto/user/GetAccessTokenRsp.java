/*
 * Response reading the snake_case JSON key access_token into a same-named String field.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetAccessTokenRsp extends BaseResponse {
    @SerializedName("access_token")
    public String access_token;
}

/*
 * Request body adding a single string under the one-letter JSON key "u".
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class GetAuthInfoReq extends BaseRequest {
    @SerializedName("u")
    public String u;
}

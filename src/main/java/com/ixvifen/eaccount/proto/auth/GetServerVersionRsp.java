/*
 * Response reading the JSON key "serviceVersion" into the differently named field serverVersion.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetServerVersionRsp extends BaseResponse {
    @SerializedName("serviceVersion")
    public String serverVersion; // 服务端版本号
}

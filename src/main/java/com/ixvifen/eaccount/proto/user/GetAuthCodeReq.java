/*
 * Request body with mobile and epsessionId strings and a primitive int companyId, which is sent as
 * 0 when unset.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class GetAuthCodeReq extends BaseRequest {
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("companyId")
    public int companyId;

    @SerializedName("epsessionId")
    public String epsessionId;
}

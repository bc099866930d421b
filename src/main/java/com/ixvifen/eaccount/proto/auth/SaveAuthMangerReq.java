/*
 * Request body sending a loginName together with a lockType string, both under same-named keys.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class SaveAuthMangerReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("lockType")
    public String lockType;
}

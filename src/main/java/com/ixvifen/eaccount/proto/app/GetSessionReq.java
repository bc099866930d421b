/*
 * Session query request; its one field sends the login name under loginName.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: GetSessionRequest
 */
public class GetSessionReq extends BaseRequest {

    @SerializedName("loginName")
    public String loginName;
}

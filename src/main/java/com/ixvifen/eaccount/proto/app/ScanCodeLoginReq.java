/*
 * Scan-code login request whose only field sends the uuid under the uuid key.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: ScanCodeLoginRequest
 */
public class ScanCodeLoginReq extends BaseRequest {
    @SerializedName("uuid")
    public String uuid;

}

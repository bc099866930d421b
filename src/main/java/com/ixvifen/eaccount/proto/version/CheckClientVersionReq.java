/*
 * Request body for a client version check; Gson serializes deviceOs under that key.
 */
package com.ixvifen.eaccount.proto.version;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class CheckClientVersionReq extends BaseRequest {

    @SerializedName("deviceOs")
    public String deviceOs;
}

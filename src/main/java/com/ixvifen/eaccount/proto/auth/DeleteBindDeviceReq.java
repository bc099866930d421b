/*
 * Request body adding a single string, serialized under the JSON key "id", to BaseRequest.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class DeleteBindDeviceReq extends BaseRequest {
    @SerializedName("id")
    public String id;
}

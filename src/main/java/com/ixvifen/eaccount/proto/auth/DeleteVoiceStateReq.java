/*
 * Request body pairing a loginName with a voiceModelId, both plain strings mapped to same-named
 * JSON keys.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class DeleteVoiceStateReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("voiceModelId")
    public String voiceModelId;
}

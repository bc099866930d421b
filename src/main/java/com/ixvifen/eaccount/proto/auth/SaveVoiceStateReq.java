/*
 * Request body with the same loginName and voiceModelId keys as DeleteVoiceStateReq, declared as a
 * separate type.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class SaveVoiceStateReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("voiceModelId")
    public String voiceModelId;
}

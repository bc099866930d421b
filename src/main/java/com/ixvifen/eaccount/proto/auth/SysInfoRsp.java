/*
 * Response that groups six nested configuration objects, each deserialized by Gson into its own
 * entity type from the JSON object under the same key. Any object the server leaves out stays
 * null, so readers must check each field before use.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.entity.FaceAuthConfigInfo;
import com.ixvifen.eaccount.entity.MobileVersionConfig;
import com.ixvifen.eaccount.entity.OtpConfigInfo;
import com.ixvifen.eaccount.entity.SsoConfigInfo;
import com.ixvifen.eaccount.entity.VoiceAuthConfigInfo;
import com.ixvifen.eaccount.entity.VpnConfigInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class SysInfoRsp extends BaseResponse {
    @SerializedName("faceAuthImpl")
    public FaceAuthConfigInfo faceAuthImpl;

    @SerializedName("voiceAuthImpl")
    public VoiceAuthConfigInfo voiceAuthImpl;

    @SerializedName("otpConfig")
    public OtpConfigInfo otpConfig;

    @SerializedName("vpnConfig")
    public VpnConfigInfo vpnConfig;

    @SerializedName("ssoConfig")
    public SsoConfigInfo ssoConfig;
    
    @SerializedName("mobileVersionConfig")
    public MobileVersionConfig mobileVersionConfig;
}

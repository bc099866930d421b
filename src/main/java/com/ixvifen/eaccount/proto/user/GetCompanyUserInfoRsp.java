/*
 * Response of eighteen strings and a long birthday, each mapped to a same-named JSON key. Its keys
 * overlap those of several requests here: the identity-card keys of SaveIdCardInfoReq, the
 * voiceModelId of the voice-state requests and the lockType of SaveAuthMangerReq.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetCompanyUserInfoRsp extends BaseResponse {
    @SerializedName("uid")
    public String uid;

    @SerializedName("cn")
    public String cn;

    @SerializedName("emailAddress")
    public String emailAddress;

    @SerializedName("telephoneNumber")
    public String telephoneNumber;

    @SerializedName("sex")
    public String sex;

    /**
     * Keyed gesturePassword, while the gesture save and update requests send gestureData.
     */
    @SerializedName("gesturePassword")
    public String gesturePassword;

    @SerializedName("voiceModelId")
    public String voiceModelId;

    @SerializedName("age")
    public String age;

    @SerializedName("idCardNumber")
    public String idCardNumber;

    @SerializedName("idCardAddress")
    public String idCardAddress;

    @SerializedName("idCardValidDate")
    public String idCardValidDate;

    @SerializedName("idCardAuthority")
    public String idCardAuthority;

    @SerializedName("name")
    public String name;

    @SerializedName("nation")
    public String nation;

    @SerializedName("idCardBack")
    public String idCardBack;

    @SerializedName("idCardFront")
    public String idCardFront;

    /**
     * A missing birthday key leaves 0 rather than null, so 0 cannot be told apart from an absent
     * value.
     */
    @SerializedName("birthday")
    public long birthday;

    /**
     * Keyed appWakeUpType, whereas SaveAuthModeReq writes appAwakeType.
     */
    @SerializedName("appWakeUpType")
    public String appWakeUpType;

    @SerializedName("lockType")
    public String lockType;
}

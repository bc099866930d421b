/*
 * Request body of eleven string fields plus a long birthday. Apart from loginName, every key here
 * also appears in GetCompanyUserInfoRsp, so renaming a key on one side breaks the match with the
 * other.
 */
package com.ixvifen.eaccount.proto.auth;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class SaveIdCardInfoReq extends BaseRequest {
    @SerializedName("loginName")
    public String loginName;

    @SerializedName("name")
    public String name;

    @SerializedName("sex")
    public String sex;

    @SerializedName("nation")
    public String nation;

    @SerializedName("idCardAddress")
    public String idCardAddress;

    @SerializedName("idCardNumber")
    public String idCardNumber;

    @SerializedName("idCardValidDate")
    public String idCardValidDate;

    @SerializedName("idCardAuthority")
    public String idCardAuthority;

    @SerializedName("idCardFront")
    public String idCardFront;

    @SerializedName("idCardBack")
    public String idCardBack;

    @SerializedName("age")
    public String age;

    /**
     * As a primitive long, birthday is always serialized and defaults to 0 when never set.
     */
    @SerializedName("birthday")
    public long birthday;
}

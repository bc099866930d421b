/*
 * Response describing a company entry: a primitive int id, several strings, a list of enabled
 * login types and a list of BannerInfo.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.entity.BannerInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvitationCodeRsp extends BaseResponse {

    /**
     * Primitive, so a missing id reads as 0.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("companyName")
    public String companyName;

    @SerializedName("invitationCode")
    public String invitationCode;

    @SerializedName("serviceURL")
    public String serviceURL;

    @SerializedName("state")
    public String state;

    @SerializedName("companyLogoImage")
    public String companyLogoImage;

    @SerializedName("companyLoginBackImage")
    public String companyLoginBackImage;

    /**
     * Both lists stay null when their keys are missing, so check them before iterating.
     */
    @SerializedName("enabledAuthList")
    public List<String> enabledAuthList; // 启用登录方式列表

    @SerializedName("bannerList")
    public List<BannerInfo> bannerList;

}

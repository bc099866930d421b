/*
 * Response holding authList as a single string, unlike InvitationCodeRsp's enabledAuthList, which
 * is a list.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetLoginTypeRsp extends BaseResponse {
    @SerializedName("authList")
    public String authList; // 登录方式
}

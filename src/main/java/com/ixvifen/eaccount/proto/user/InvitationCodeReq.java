/*
 * Request body sending one invitationCode string; InvitationCodeRsp also has a field of that name.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class InvitationCodeReq extends BaseRequest {
    @SerializedName("invitationCode")
    public String invitationCode;
}

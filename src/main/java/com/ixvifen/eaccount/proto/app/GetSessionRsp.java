/*
 * Session query response; the sessionList JSON array becomes a list of SessionInfo objects, left
 * null when the key is absent.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.entity.SessionInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: GetSessionResponse
 */
public class GetSessionRsp extends BaseResponse {

    @SerializedName("sessionList")
    public List<SessionInfo> sessionList;

}

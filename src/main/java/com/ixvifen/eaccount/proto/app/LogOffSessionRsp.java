package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: LogoffSessionResponse
 */
public class LogOffSessionRsp extends BaseResponse {

    /**
     * result : true
     */

    @SerializedName("result")
    public boolean result;

}

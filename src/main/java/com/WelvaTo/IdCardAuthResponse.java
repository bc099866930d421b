/*
 * Response that postIdCard parses; the code of the first result_list entry decides whether the
 * callback gets onError or onResponse.
 */
package com.WelvaTo;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IdCardAuthResponse extends BaseResponse {
    @SerializedName("result_list")
    public List<TenectIdCardAuthInfo> resultList;
}

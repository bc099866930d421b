/*
 * Version check response; Gson fills the download link and minimum version from JSON keys of the
 * same names.
 */
package com.ixvifen.eaccount.proto.version;

import com.ixvifen.eaccount.proto.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CheckClientVersionRsp extends BaseResponse {

    @SerializedName("downloadLink")
    public String downloadLink;

    @SerializedName("minimumVersion")
    public String minimumVersion;

}

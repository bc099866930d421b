/*
 * Extends BaseRequest with one Gson-mapped timeZone string, kept as plain text.
 */
package com.ixvifen.eaccount.entity;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class RegisterTimeZoneInfo extends BaseRequest {

    @SerializedName("timeZone")
    public String timeZone;
}

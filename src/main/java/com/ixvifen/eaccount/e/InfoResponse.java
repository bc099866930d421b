/*
 * Gson-mapped alternative envelope, parsed only over HTTPS; information must be "SUCCESS" in upper
 * case, and data then becomes the response.
 */
package com.ixvifen.eaccount.e;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class InfoResponse {
    @SerializedName("code")
    String code;

    @SerializedName("information")
    String information;

    @SerializedName("data")
    JsonObject data;
}

/*
 * Gson-mapped reply envelope; sendRequest counts status "success" (lower case) as success and
 * converts body into the caller's response class.
 */
package com.ixvifen.eaccount.e;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 接口返回数据的通用格式*/
public class ApiResponse {
    @SerializedName("code")
    String code;

    @SerializedName("status")
    String status;

    @SerializedName("message")
    String message;

    @SerializedName("body")
    JsonObject body;
}

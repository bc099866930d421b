/*
 * Feedback request body with text fields, a list of URL strings and an app label that starts with
 * a preset value.
 */
package com.ixvifen.eaccount.proto.user;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedBackReq extends BaseRequest {
    @SerializedName("name")
    public String name;

    @SerializedName("content")
    public String content;

    @SerializedName("urlList")
    public List<String> urlList;

    @SerializedName("user")
    public String user;

    @SerializedName("sortName")
    public String sortName;

    /**
     * Initialized to a fixed label, so every request carries it unless a caller reassigns the
     * field.
     */
    @SerializedName("app")
    public String app = "E帐通APP";

    @SerializedName("contactInformation")
    public String contactInformation;
}

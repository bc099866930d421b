/*
 * Request body for the ID card OCR call; Gson writes each field under its snake_case key, such as
 * url_list for urlList and card_type for cardType.
 */
package com.WelvaTo;

import com.ixvifen.eaccount.proto.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IdCardAuthRequest extends BaseRequest {
    @SerializedName("bucket")
    public String bucket;

    @SerializedName("url_list")
    public List<String> urlList;

    @SerializedName("appid")
    public String appId;

    @SerializedName("card_type")
    public int cardType;
}

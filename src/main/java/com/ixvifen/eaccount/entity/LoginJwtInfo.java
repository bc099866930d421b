/*
 * A Gson-mapped holder for six string claims keyed appid, userid, updt, iat, subtoken and eptoken.
 * It has no behavior and is not Parcelable.
 */
package com.ixvifen.eaccount.entity;

import com.google.gson.annotations.SerializedName;

public class LoginJwtInfo {

    @SerializedName("appid")
    public String appid;
    @SerializedName("userid")
    public String userid;
    @SerializedName("updt")
    public String updt;
    @SerializedName("iat")
    public String iat;
    @SerializedName("subtoken")
    public String subtoken;
    @SerializedName("eptoken")
    public String eptoken;
}

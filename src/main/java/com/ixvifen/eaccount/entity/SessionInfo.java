/*
 * Describes one login session as ten Gson-mapped strings: creation, expiry and last-activity
 * times, device, host, login IP and its area, token key and source, and user id. Times stay as the
 * strings from the JSON, and nothing here parses or compares them. For passing between Android
 * components it is a Parcelable whose write and read methods walk the fields in declaration order,
 * so a new field must be added at the same position in both.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SessionInfo implements Parcelable {


    /**
     * Used by Gson and by callers filling fields through setters; all ten fields start null.
     */
    public SessionInfo() {
    }

    @SerializedName("createDateTime")
    public String createDateTime;
    @SerializedName("device")
    public String device;
    @SerializedName("expireDateTime")
    public String expireDateTime;
    @SerializedName("hostName")
    public String hostName;
    @SerializedName("lastActiveTime")
    public String lastActiveTime;
    @SerializedName("loginIp")
    public String loginIp;
    @SerializedName("loginIpArea")
    public String loginIpArea;
    @SerializedName("tokenKey")
    public String tokenKey;
    @SerializedName("tokenSource")
    public String tokenSource;
    @SerializedName("userId")
    public String userId;

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getDevice() {
        return device;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public String getHostName() {
        return hostName;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public String getLoginIpArea() {
        return loginIpArea;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getTokenSource() {
        return tokenSource;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public void setLoginIpArea(String loginIpArea) {
        this.loginIpArea = loginIpArea;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public void setTokenSource(String tokenSource) {
        this.tokenSource = tokenSource;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten strings from createDateTime through userId. Null fields are written as null
     * strings and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createDateTime);
        dest.writeString(this.device);
        dest.writeString(this.expireDateTime);
        dest.writeString(this.hostName);
        dest.writeString(this.lastActiveTime);
        dest.writeString(this.loginIp);
        dest.writeString(this.loginIpArea);
        dest.writeString(this.tokenKey);
        dest.writeString(this.tokenSource);
        dest.writeString(this.userId);
    }

    /**
     * Each readString pairs with the writeString at the same position. Swapping two, such as
     * loginIp and loginIpArea, would silently exchange their values rather than fail.
     */
    protected SessionInfo(Parcel in) {
        this.createDateTime = in.readString();
        this.device = in.readString();
        this.expireDateTime = in.readString();
        this.hostName = in.readString();
        this.lastActiveTime = in.readString();
        this.loginIp = in.readString();
        this.loginIpArea = in.readString();
        this.tokenKey = in.readString();
        this.tokenSource = in.readString();
        this.userId = in.readString();
    }

    /**
     * Framework hook that recreates sessions from a Parcel and allocates typed arrays.
     */
    public static final Parcelable.Creator<SessionInfo> CREATOR = new Parcelable.Creator<SessionInfo>() {
        @Override
        public SessionInfo createFromParcel(Parcel source) {
            return new SessionInfo(source);
        }

        @Override
        public SessionInfo[] newArray(int size) {
            return new SessionInfo[size];
        }
    };
}

/*
 * Describes one device bound to an account as eight Gson-mapped strings: id, login name, MAC, bind
 * time, user, remarks, type and fingerprint. It travels between Android components as a Parcelable
 * whose field order differs from the declaration order, so writeToParcel and the Parcel
 * constructor must change together. No value is parsed or validated, and bindTime stays whatever
 * string the JSON held.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceBindInfo implements Parcelable {

    /**
     * Gson and callers use this; every field starts null until set.
     */
    public DeviceBindInfo() {
    }

    @SerializedName("id")
    public String id;
    @SerializedName("loginName")
    public String loginName;
    @SerializedName("mac")
    public String mac;
    @SerializedName("bindTime")
    public String bindTime;
    @SerializedName("user")
    public String user;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("deviceType")
    public String deviceType;
    @SerializedName("deviceFingerprint")
    public String deviceFingerprint;

    public String getBindTime() {
        return bindTime;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getId() {
        return id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMac() {
        return mac;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUser() {
        return user;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is id, mac, user, remarks, deviceType, loginName, bindTime, deviceFingerprint.
     * A new field must go at the same position here and in the constructor, because a mismatch
     * shifts values, for instance reading loginName into deviceType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.mac);
        dest.writeString(this.user);
        dest.writeString(this.remarks);
        dest.writeString(this.deviceType);
        dest.writeString(this.loginName);
        dest.writeString(this.bindTime);
        dest.writeString(this.deviceFingerprint);
    }

    /**
     * Reads the eight strings back in the exact sequence writeToParcel uses.
     */
    protected DeviceBindInfo(Parcel in) {
        this.id = in.readString();
        this.mac = in.readString();
        this.user = in.readString();
        this.remarks = in.readString();
        this.deviceType = in.readString();
        this.loginName = in.readString();
        this.bindTime = in.readString();
        this.deviceFingerprint = in.readString();
    }

    /**
     * Framework hook that turns a Parcel into a DeviceBindInfo and allocates typed arrays.
     */
    public static final Parcelable.Creator<DeviceBindInfo> CREATOR = new Parcelable.Creator<DeviceBindInfo>() {
        @Override
        public DeviceBindInfo createFromParcel(Parcel source) {
            return new DeviceBindInfo(source);
        }

        @Override
        public DeviceBindInfo[] newArray(int size) {
            return new DeviceBindInfo[size];
        }
    };
}

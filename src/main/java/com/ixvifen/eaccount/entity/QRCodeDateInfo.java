/*
 * Holds the payload of a scanned QR code as Gson-mapped strings: MAC, host name, device login
 * name, app id and a session tag. The fields are parceled in declaration order. Only
 * getDeviceLoginName transforms its value; every other accessor returns the field as is. Gson and
 * the parcel methods read and write the raw fields, not the getter's result.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QRCodeDateInfo implements Parcelable {

    @SerializedName("mac")
    public String mac;
    @SerializedName("hostname")
    public String hostname;
    @SerializedName("deviceLoginName")
    public String deviceLoginName;
    @SerializedName("appId")
    public String appId;
    @SerializedName("epsessionTag")
    public String epsessionTag;

    public QRCodeDateInfo() {
    }

    public String getAppId() {
        return appId;
    }

    // Doubles every backslash in the login name
    public String getDeviceLoginName() {
        return deviceLoginName.replaceAll("\\\\", "\\\\\\\\");
    }

    public String getEpsessionTag() {
        return epsessionTag;
    }

    public String getHostname() {
        return hostname;
    }

    public String getMac() {
        return mac;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceLoginName(String deviceLoginName) {
        this.deviceLoginName = deviceLoginName;
    }

    public void setEpsessionTag(String epsessionTag) {
        this.epsessionTag = epsessionTag;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order mac, hostname, deviceLoginName, appId, epsessionTag must match the Parcel
     * constructor. The unescaped login name is what gets written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeString(this.hostname);
        dest.writeString(this.deviceLoginName);
        dest.writeString(this.appId);
        dest.writeString(this.epsessionTag);
    }

    protected QRCodeDateInfo(Parcel in) {
        this.mac = in.readString();
        this.hostname = in.readString();
        this.deviceLoginName = in.readString();
        this.appId = in.readString();
        this.epsessionTag = in.readString();
    }

    /**
     * Framework hook that rebuilds the payload from a Parcel.
     */
    public static final Parcelable.Creator<QRCodeDateInfo> CREATOR = new Parcelable.Creator<QRCodeDateInfo>() {
        @Override
        public QRCodeDateInfo createFromParcel(Parcel source) {
            return new QRCodeDateInfo(source);
        }

        @Override
        public QRCodeDateInfo[] newArray(int size) {
            return new QRCodeDateInfo[size];
        }
    };
}

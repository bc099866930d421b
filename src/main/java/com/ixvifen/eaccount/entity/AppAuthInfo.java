/*
 * Carries one application entry as Gson maps it from JSON keys such as appId, ssoAddress and
 * androidPackageName, and passes it between Android components as a Parcelable. Every field is a
 * public string except securityLevel, a nested AppAuthTypeInfo that is parceled along with it.
 * Gson fills the public fields directly through @SerializedName, so the getters and setters are
 * plain accessors and no value is checked or converted. Parceling writes ten strings and then the
 * nested object in one fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppAuthInfo implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("sortName")// 排序名
    public String sortName;
    @SerializedName("appId")//	应用Id
    public String appId;
    /**
     * Kept as a raw string; nothing here checks it against a fixed set of values.
     */
    @SerializedName("type")//	应用类型
    public String type;

    @SerializedName("ssoAddress")//sso地址
    public String ssoAddress;
    @SerializedName("androidPackageName")
    public String androidPackageName;
    @SerializedName("description")//描述
    public String description;
    @SerializedName("downloadType")//下载类型
    public String downloadType;
    /**
     * Gson matches on the annotation string, not the field name, so the JSON key must have exactly
     * this spelling.
     */
    @SerializedName("downdloadAddr")//下载地址
    public String downdloadAddr;
    @SerializedName("appIcon")
    public String appIcon;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Null when the JSON lacks the key. It is parceled with writeParcelable, which records its
     * class so the reader can rebuild it.
     */
    @SerializedName("securityLevel")//安全级别
    public AppAuthTypeInfo securityLevel;

    public String getDowndloadAddr() {
        return downdloadAddr;
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public String getName() {
        return name;
    }

    public String getSsoAddress() {
        return ssoAddress;
    }

    public AppAuthTypeInfo getSecurityLevel() {
        return securityLevel;
    }

    public String getSortName() {
        return sortName;
    }

    public void setAndroidPackageName(String androidPackageName) {
        this.androidPackageName = androidPackageName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDowndloadAddr(String downdloadAddr) {
        this.downdloadAddr = downdloadAddr;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecurityLevel(AppAuthTypeInfo securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setSsoAddress(String ssoAddress) {
        this.ssoAddress = ssoAddress;
    }

    /**
     * Includes securityLevel through its own toString, or the text null when it is absent.
     */
    @Override
    public String toString() {
        return "AppAuthInfo{" +
                "name='" + name + '\'' +
                ", sortName='" + sortName + '\'' +
                ", appId='" + appId + '\'' +
                ", type='" + type + '\'' +
                ", ssoAddress='" + ssoAddress + '\'' +
                ", androidPackageName='" + androidPackageName + '\'' +
                ", description='" + description + '\'' +
                ", downloadType='" + downloadType + '\'' +
                ", downdloadAddr='" + downdloadAddr + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", securityLevel=" + securityLevel +
                '}';
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format. type is written ninth, after downdloadAddr, and the
     * constructor below must read in exactly this sequence or every later value lands in the wrong
     * field. securityLevel goes last with flags 0, and a null value is written as a null marker
     * and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.sortName);
        dest.writeString(this.appId);
        dest.writeString(this.ssoAddress);
        dest.writeString(this.androidPackageName);
        dest.writeString(this.description);
        dest.writeString(this.downloadType);
        dest.writeString(this.downdloadAddr);
        dest.writeString(this.type);
        dest.writeString(this.appIcon);
        dest.writeParcelable(this.securityLevel, 0);
    }

    /**
     * Used by Gson and by callers that fill fields through setters; all fields start null.
     */
    public AppAuthInfo() {
    }

    /**
     * Mirrors writeToParcel step for step. The class loader of AppAuthTypeInfo lets readParcelable
     * find that class when rebuilding the nested value.
     */
    protected AppAuthInfo(Parcel in) {
        this.name = in.readString();
        this.sortName = in.readString();
        this.appId = in.readString();
        this.ssoAddress = in.readString();
        this.androidPackageName = in.readString();
        this.description = in.readString();
        this.downloadType = in.readString();
        this.downdloadAddr = in.readString();
        this.type = in.readString();
        this.appIcon = in.readString();
        this.securityLevel = in.readParcelable(AppAuthTypeInfo.class.getClassLoader());
    }

    /**
     * Framework entry point that rebuilds instances from a Parcel and sizes arrays for typed array
     * reads.
     */
    public static final Parcelable.Creator<AppAuthInfo> CREATOR = new Parcelable.Creator<AppAuthInfo>() {
        @Override
        public AppAuthInfo createFromParcel(Parcel source) {
            return new AppAuthInfo(source);
        }

        @Override
        public AppAuthInfo[] newArray(int size) {
            return new AppAuthInfo[size];
        }
    };
}

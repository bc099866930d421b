/*
 * Holds VPN connection settings, which Gson fills from JSON, and is handed between Android
 * components as a Parcelable. Seven string fields and one list of strings are set by Gson, by the
 * setters, or by the Parcel constructor, which must read in the order writeToParcel writes. The
 * no-argument constructor sets nothing, so every field stays null until filled.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * VPN连接信息
 */
public class VpnConfigInfo implements Parcelable {
    /**
     * esVPN 认证模式
     */
    @SerializedName("authMode")
    public String authMode;
    /**
     * esVPN 对接的服务url中host
     */
    @SerializedName("urlHost")
    public String urlHost;
    /**
     * esVPN 对接的服务url中的url前缀
     */
    @SerializedName("urlPrefix")
    public String urlPrefix;
    /**
     * esVPN 认证密码
     */
    @SerializedName("localPassowrd")
    public String localPassowrd;
    /**
     * esVPN 认证端口
     */
    @SerializedName("urlPort")
    public String urlPort;
    /**
     * esVPN 认证用户名
     */
    @SerializedName("localUser")
    public String localUser;
    /**
     * vpn连接组代码
     */
    @SerializedName("vpnCode")
    public String vpnCode;
    /**
     * vpnDailFilterList has no default: after Gson it stays null when the JSON lacks the key. The
     * getter hands out the stored list itself, so a caller that changes it changes this object.
     */
    @SerializedName("vpnDailFilterList")
    public List<String> vpnDailFilterList ;

    public String getAuthMode() {
        return authMode;
    }

    public String getLocalPassowrd() {
        return localPassowrd;
    }

    public String getLocalUser() {
        return localUser;
    }

    public String getUrlHost() {
        return urlHost;
    }

    public String getUrlPort() {
        return urlPort;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public String getVpnCode() {
        return vpnCode;
    }

    public List<String> getVpnDailFilterList() {
        return vpnDailFilterList;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setLocalPassowrd(String localPassowrd) {
        this.localPassowrd = localPassowrd;
    }

    public void setLocalUser(String localUser) {
        this.localUser = localUser;
    }

    public void setUrlHost(String urlHost) {
        this.urlHost = urlHost;
    }

    public void setUrlPort(String urlPort) {
        this.urlPort = urlPort;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public void setVpnCode(String vpnCode) {
        this.vpnCode = vpnCode;
    }

    /**
     * Stores the caller's list reference without copying, so later changes made by the caller show
     * through here.
     */
    public void setVpnDailFilterList(List<String> vpnDailFilterList) {
        this.vpnDailFilterList = vpnDailFilterList;
    }

    public VpnConfigInfo() {
    }

    /**
     * The text lists the seven string fields and leaves out vpnDailFilterList.
     */
    @Override
    public String toString() {
        return "VpnConfigInfo{" +
                "authMode='" + authMode + '\'' +
                ", urlHost='" + urlHost + '\'' +
                ", urlPrefix='" + urlPrefix + '\'' +
                ", localPassowrd='" + localPassowrd + '\'' +
                ", urlPort='" + urlPort + '\'' +
                ", localUser='" + localUser + '\'' +
                ", vpnCode='" + vpnCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings in declaration order and the list last. writeStringList records the
     * list's size before its items, so the reader knows how many strings follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authMode);
        dest.writeString(this.urlHost);
        dest.writeString(this.urlPrefix);
        dest.writeString(this.localPassowrd);
        dest.writeString(this.urlPort);
        dest.writeString(this.localUser);
        dest.writeString(this.vpnCode);
        dest.writeStringList(this.vpnDailFilterList);
    }

    /**
     * Reads the seven strings in the order they were written, then fills a fresh ArrayList from
     * the list data. Because the list is created here first, vpnDailFilterList is non-null after
     * this constructor, even though the no-argument constructor leaves it null.
     */
    protected VpnConfigInfo(Parcel in) {
        this.authMode = in.readString();
        this.urlHost = in.readString();
        this.urlPrefix = in.readString();
        this.localPassowrd = in.readString();
        this.urlPort = in.readString();
        this.localUser = in.readString();
        this.vpnCode = in.readString();
        this.vpnDailFilterList = new ArrayList<String>();
        in.readStringList(this.vpnDailFilterList);
    }

    /**
     * Android uses this CREATOR to rebuild instances: createFromParcel goes through the protected
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<VpnConfigInfo> CREATOR = new Parcelable.Creator<VpnConfigInfo>() {
        public VpnConfigInfo createFromParcel(Parcel source) {
            return new VpnConfigInfo(source);
        }

        public VpnConfigInfo[] newArray(int size) {
            return new VpnConfigInfo[size];
        }
    };
}

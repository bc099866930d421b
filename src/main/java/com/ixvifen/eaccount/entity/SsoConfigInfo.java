/*
 * Holds the single-sign-on type string from configuration JSON and passes it between Android
 * components as a one-string Parcelable.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SsoConfigInfo implements Parcelable {
    @SerializedName("ssoType")
    public String ssoType;


    public SsoConfigInfo() {
    }

    public String getSsoType() {
        return ssoType;
    }

    public void setSsoType(String ssoType) {
        this.ssoType = ssoType;
    }

    /**
     * Renders the type in quotes, printing ssoType='null' when unset.
     */
    @Override
    public String toString() {
        return "SsoConfigInfo{" +
                "ssoType='" + ssoType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads back exactly this one string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssoType);
    }

    protected SsoConfigInfo(Parcel in) {
        this.ssoType = in.readString();
    }

    public static final Parcelable.Creator<SsoConfigInfo> CREATOR = new Parcelable.Creator<SsoConfigInfo>() {
        @Override
        public SsoConfigInfo createFromParcel(Parcel source) {
            return new SsoConfigInfo(source);
        }

        @Override
        public SsoConfigInfo[] newArray(int size) {
            return new SsoConfigInfo[size];
        }
    };
}

/*
 * Wraps the single otpGenerateTime string from the one-time-password configuration. Gson fills it
 * from JSON, and Android passes it as a one-string Parcelable.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OtpConfigInfo implements Parcelable {


    public OtpConfigInfo() {
    }

    /**
     * Stored as the text received; no unit or format is applied here.
     */
    @SerializedName("otpGenerateTime")
    public String otpGenerateTime;

    public String getOtpGenerateTime() {
        return otpGenerateTime;
    }

    public void setOtpGenerateTime(String otpGenerateTime) {
        this.otpGenerateTime = otpGenerateTime;
    }

    @Override
    public String toString() {
        return "OtpConfigInfo{" +
                "otpGenerataTime='" + otpGenerateTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null value is written as a null string and comes back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.otpGenerateTime);
    }

    protected OtpConfigInfo(Parcel in) {
        this.otpGenerateTime = in.readString();
    }

    /**
     * Framework hook that recreates the config from a Parcel.
     */
    public static final Parcelable.Creator<OtpConfigInfo> CREATOR = new Parcelable.Creator<OtpConfigInfo>() {
        @Override
        public OtpConfigInfo createFromParcel(Parcel source) {
            return new OtpConfigInfo(source);
        }

        @Override
        public OtpConfigInfo[] newArray(int size) {
            return new OtpConfigInfo[size];
        }
    };
}

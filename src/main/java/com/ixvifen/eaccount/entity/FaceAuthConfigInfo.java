/*
 * Holds two Gson-mapped strings from the face authentication configuration, the implementing
 * company and device values, and parcels them company first, device second.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FaceAuthConfigInfo implements Parcelable {


    /**
     * Needed by Gson and by callers that build the config through setters; both fields begin null.
     */
    public FaceAuthConfigInfo() {
    }

    @SerializedName("faceImplCompany")
    public String faceImplCompany;
    @SerializedName("faceImplDevice")
    public String faceImplDevice;

    public String getFaceImplCompany() {
        return faceImplCompany;
    }

    public String getFaceImplDevice() {
        return faceImplDevice;
    }

    public void setFaceImplCompany(String faceImplCompany) {
        this.faceImplCompany = faceImplCompany;
    }

    public void setFaceImplDevice(String faceImplDevice) {
        this.faceImplDevice = faceImplDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes company, then device; the Parcel constructor relies on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.faceImplCompany);
        dest.writeString(this.faceImplDevice);
    }

    protected FaceAuthConfigInfo(Parcel in) {
        this.faceImplCompany = in.readString();
        this.faceImplDevice = in.readString();
    }

    /**
     * Framework hook that recreates the config from a Parcel.
     */
    public static final Parcelable.Creator<FaceAuthConfigInfo> CREATOR = new Parcelable.Creator<FaceAuthConfigInfo>() {
        @Override
        public FaceAuthConfigInfo createFromParcel(Parcel source) {
            return new FaceAuthConfigInfo(source);
        }

        @Override
        public FaceAuthConfigInfo[] newArray(int size) {
            return new FaceAuthConfigInfo[size];
        }
    };
}

/*
 * Holds one app's required authentication factors as a single string. Gson fills it from the JSON
 * key "auths", and it travels between Android components as a Parcelable. The parcel constructor
 * reads back exactly the one string writeToParcel writes, so the two must change together.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Security level of an app: the auth factors it requires, e.g. "fr,face|gesture".
 */
public class AppAuthTypeInfo implements Parcelable {
    @SerializedName("auths")
    public String auths;

    public String getAuths() {
        return auths;
    }

    public AppAuthTypeInfo() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them, or values land in the wrong
     * fields.
     */
    protected AppAuthTypeInfo(Parcel in) {
        this.auths = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.auths);
    }

    @Override
    public String toString() {
        return "AppAuthTypeInfo{auths='" + auths + "'}";
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<AppAuthTypeInfo> CREATOR = new Creator<AppAuthTypeInfo>() {
        @Override
        public AppAuthTypeInfo createFromParcel(Parcel source) {
            return new AppAuthTypeInfo(source);
        }

        @Override
        public AppAuthTypeInfo[] newArray(int size) {
            return new AppAuthTypeInfo[size];
        }
    };
}

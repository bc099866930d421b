/*
 * Carries a sub-account name that Gson reads from the JSON key "name", and passes it between
 * components as a Parcelable. The single string written by writeToParcel is read back by the
 * parcel constructor that CREATOR calls, so the two must stay in step.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A sub-account of the user in another app.
 */
public class AppChildInfo implements Parcelable {
    @SerializedName("name")
    public String name;

    public String getName() {
        return name;
    }

    public AppChildInfo() {
    }

    protected AppChildInfo(Parcel in) {
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static final Creator<AppChildInfo> CREATOR = new Creator<AppChildInfo>() {
        @Override
        public AppChildInfo createFromParcel(Parcel source) {
            return new AppChildInfo(source);
        }

        @Override
        public AppChildInfo[] newArray(int size) {
            return new AppChildInfo[size];
        }
    };
}

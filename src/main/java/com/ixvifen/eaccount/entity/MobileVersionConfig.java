/*
 * Carries the latest Android version string and its download link as Gson maps them from JSON, and
 * parcels the two strings in a fixed order. The version is kept as text, and no comparison or
 * parsing is done here.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MobileVersionConfig implements Parcelable {
    /**
     * Gson fills this field only if the annotation string equals the JSON key exactly, spelling
     * included.
     */
    @SerializedName("latestAndroidVerion")
    public String latestAndroidVerion;
    @SerializedName("latestAndroidDownloadLink")
    public String latestAndroidDownloadLink;


    public MobileVersionConfig() {
    }

    public String getLatestAndroidDownloadLink() {
        return latestAndroidDownloadLink;
    }

    public String getLatestAndroidVerion() {
        return latestAndroidVerion;
    }

    public void setLatestAndroidDownloadLink(String latestAndroidDownloadLink) {
        this.latestAndroidDownloadLink = latestAndroidDownloadLink;
    }

    public void setLatestAndroidVerion(String latestAndroidVerion) {
        this.latestAndroidVerion = latestAndroidVerion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The version is written before the link, matching the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.latestAndroidVerion);
        dest.writeString(this.latestAndroidDownloadLink);
    }

    protected MobileVersionConfig(Parcel in) {
        this.latestAndroidVerion = in.readString();
        this.latestAndroidDownloadLink = in.readString();
    }

    /**
     * Framework hook that rebuilds the config from a Parcel.
     */
    public static final Parcelable.Creator<MobileVersionConfig> CREATOR = new Parcelable.Creator<MobileVersionConfig>() {
        @Override
        public MobileVersionConfig createFromParcel(Parcel source) {
            return new MobileVersionConfig(source);
        }

        @Override
        public MobileVersionConfig[] newArray(int size) {
            return new MobileVersionConfig[size];
        }
    };
}

/*
 * Holds one banner entry (id, image and link) mapped by Gson from JSON. It is passed between
 * Android components as a Parcelable of three strings, written and read in the same order.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BannerInfo implements Parcelable {
    @SerializedName("bannerId")
    public String bannerId; //Banner图id
    @SerializedName("image")
    public String image;//图片
    @SerializedName("url")
    public String url;//跳转链接地址

    /**
     * Starts every field as an empty string. A banner built here, or by Gson when a key is missing
     * from the JSON, therefore reads as empty text rather than null.
     */
    public BannerInfo() {
        this.bannerId = "";
        this.image = "";
        this.url = "";
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "bannerId='" + bannerId + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Reads bannerId, image and url in the order writeToParcel writes them; values that were null
     * when written come back null.
     */
    protected BannerInfo(Parcel in) {
        this.bannerId = in.readString();
        this.image = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bannerId);
        dest.writeString(this.image);
        dest.writeString(this.url);
    }

    /**
     * Lets the framework rebuild banners from a Parcel.
     */
    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel in) {
            return new BannerInfo(in);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };
}

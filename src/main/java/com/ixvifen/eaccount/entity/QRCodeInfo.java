/*
 * Wraps a QR code's type string and its nested QRCodeDateInfo payload, matching the JSON keys type
 * and data, and parcels the pair.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QRCodeInfo implements Parcelable {
    @SerializedName("data")
    public QRCodeDateInfo data;
    @SerializedName("type")
    public String type;

    public QRCodeInfo() {
    }

    public QRCodeDateInfo getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(QRCodeDateInfo data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The type goes first, then the payload via writeParcelable. That call stores the payload's
     * class, so a null or present payload reads back the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.data, 0);
    }

    /**
     * The QRCodeDateInfo class loader lets readParcelable locate the nested class.
     */
    protected QRCodeInfo(Parcel in) {
        this.type = in.readString();
        this.data = in.readParcelable(QRCodeDateInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<QRCodeInfo> CREATOR = new Parcelable.Creator<QRCodeInfo>() {
        @Override
        public QRCodeInfo createFromParcel(Parcel source) {
            return new QRCodeInfo(source);
        }

        @Override
        public QRCodeInfo[] newArray(int size) {
            return new QRCodeInfo[size];
        }
    };
}

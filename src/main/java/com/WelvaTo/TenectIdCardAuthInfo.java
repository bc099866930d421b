/*
 * One entry of the OCR response's result_list, holding a status code, a message, the recognized
 * card fields and the image url. postIdCard treats code 0 as success. The class is Parcelable and
 * writes and reads its four fields in one fixed order.
 */
package com.WelvaTo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TenectIdCardAuthInfo implements Parcelable {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public IdCardInfo data;
    @SerializedName("url")
    public String url;

    public int getCode() {
        return code;
    }

    public IdCardInfo getData() {
        return data;
    }

    public TenectIdCardAuthInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        // The nested IdCardInfo is written as a Parcelable, so the reader needs IdCardInfo's class
        // loader to locate its CREATOR.
        dest.writeParcelable(this.data, 0);
        dest.writeString(this.url);
    }

    protected TenectIdCardAuthInfo(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.data = in.readParcelable(IdCardInfo.class.getClassLoader());
        this.url = in.readString();
    }

    public static final Parcelable.Creator<TenectIdCardAuthInfo> CREATOR = new TenectIdCardAuthInfoCreator();
}

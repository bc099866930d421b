/*
 * Holds the card fields that the OCR response returns under data, and carries them between
 * components as a Parcelable. Gson fills the public fields by their JSON keys, and the getters
 * only read them. writeToParcel and the Parcel constructor write and read the eight strings in one
 * fixed order.
 */
package com.WelvaTo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 仅用作腾讯身份证识别接口识别返回值存储。
 */

public class IdCardInfo implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("sex")
    public String sex;
    @SerializedName("nation")
    public String nation;
    @SerializedName("birth")
    public String birth;
    @SerializedName("address")
    public String address;
    /**
     * The JSON key is id, not idNumber, and toString prints it under that same key.
     */
    @SerializedName("id")
    public String idNumber;
    @SerializedName("authority")
    public String authority;
    @SerializedName("valid_date")
    public String validDate;

    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getBirth() {
        return birth;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getSex() {
        return sex;
    }

    public String getValidDate() {
        return validDate;
    }

    @Override
    public String toString() {
        return "IdCardInfo{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", id='" + idNumber + '\'' +
                ", authority='" + authority + '\'' +
                ", valid_date='" + validDate + '\'' +
                '}';
    }

    public IdCardInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings in the order the Parcel constructor reads them. Adding, removing or
     * reordering a field needs the same change in both places, or every later field is read into
     * the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.nation);
        dest.writeString(this.birth);
        dest.writeString(this.address);
        dest.writeString(this.idNumber);
        dest.writeString(this.authority);
        dest.writeString(this.validDate);
    }

    protected IdCardInfo(Parcel in) {
        this.name = in.readString();
        this.sex = in.readString();
        this.nation = in.readString();
        this.birth = in.readString();
        this.address = in.readString();
        this.idNumber = in.readString();
        this.authority = in.readString();
        this.validDate = in.readString();
    }

    /**
     * Parcel readers find this through the field name CREATOR, and IdCardInfoCreator reaches the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<IdCardInfo> CREATOR = new IdCardInfoCreator();
}

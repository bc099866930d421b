/*
 * Holds one user's account and identity-card profile as public string fields plus a long birthday.
 * Gson fills it from JSON through the @SerializedName keys, and it is passed between Android
 * components as a Parcelable. The no-argument constructor and reset() set every string to "" and
 * birthday to 0. copy() overwrites all twenty fields from another instance. writeToParcel and the
 * Parcel constructor must handle the fields in the same order so each value lands back in its own
 * field.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 服务器端系统用户信息
 */

public class UserInfo implements Parcelable {
    /**
     * The annotation fixes the JSON key, and here each key equals its field name, so a field can
     * be renamed in Java without changing the wire format as long as the annotation stays.
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("cn")
    public String cn;
    @SerializedName("appWakeUpType")
    public String appWakeUpType;
    @SerializedName("voiceModelId")
    public String voiceModelId;
    @SerializedName("gesturePassword")
    public String gesturePassword;
    @SerializedName("telephoneNumber")
    public String telephoneNumber;
    @SerializedName("emailAddress")
    public String emailAddress;
    @SerializedName("otpKey")
    public String otpKey;
    @SerializedName("name")
    public String name;
    @SerializedName("sex")
    public String sex;
    @SerializedName("nation")
    public String nation;
    @SerializedName("age")
    public String age;
    /**
     * birthday is the only non-string field: it is a long, defaults to 0, and goes through the
     * Parcel with writeLong/readLong rather than as a string.
     */
    @SerializedName("birthday")
    public long birthday;
    @SerializedName("idCardAddress")
    public String idCardAddress;
    @SerializedName("idCardNumber")
    public String idCardNumber;
    @SerializedName("idCardAuthority")
    public String idCardAuthority;
    @SerializedName("idCardValidDate")
    public String idCardValidDate;
    @SerializedName("idCardFront")
    public String idCardFront;
    @SerializedName("idCardBack")
    public String idCardBack;
    @SerializedName("lockType")
    public String lockType;

    /**
     * Assigns each of the twenty fields from info, so both objects then share the same String
     * references; strings cannot change, so a later setter on either object leaves the other
     * alone. info must be non-null, or the first read throws NullPointerException.
     */
    public void copy(UserInfo info){
        this.uid = info.uid;
        this.cn = info.cn;
        this.appWakeUpType =info.appWakeUpType;
        this.voiceModelId = info.voiceModelId;
        this.gesturePassword = info.gesturePassword;
        this.telephoneNumber = info.telephoneNumber;
        this.emailAddress = info.emailAddress;
        this.otpKey = info.otpKey;
        this.name = info.name;
        this.sex = info.sex;
        this.nation = info.nation;
        this.age = info.age;
        this.birthday = info.birthday;
        this.idCardAddress = info.idCardAddress;
        this.idCardNumber =info.idCardNumber;
        this.idCardAuthority =info.idCardAuthority;
        this.idCardValidDate =info.idCardValidDate;
        this.idCardFront = info.idCardFront;
        this.idCardBack = info.idCardBack;
        this.lockType = info.lockType;
    }

    /**
     * Starts every string at "" instead of null and birthday at 0. When Gson builds through this
     * constructor, keys absent from the JSON keep these defaults, while an explicit JSON null
     * still overwrites with null.
     */
    public UserInfo() {
        this.uid = "";
        this.cn = "";
        this.appWakeUpType = "";
        this.voiceModelId = "";
        this.gesturePassword = "";
        this.telephoneNumber = "";
        this.emailAddress = "";
        this.otpKey = "";
        this.name = "";
        this.sex = "";
        this.nation = "";
        this.age = "";
        this.birthday = 0;
        this.idCardAddress = "";
        this.idCardNumber = "";
        this.idCardAuthority = "";
        this.idCardValidDate = "";
        this.idCardFront = "";
        this.idCardBack = "";
        this.lockType ="";
    }

    /**
     * age is kept as a string, so neither this getter nor setAge parses or checks it as a number.
     */
    public String getAge() {
        return age;
    }

    public String getAppWakeUpType() {
        return appWakeUpType;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getCn() {
        return cn;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public String getIdCardAddress() {
        return idCardAddress;
    }

    public String getIdCardAuthority() {
        return idCardAuthority;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIdCardValidDate() {
        return idCardValidDate;
    }

    public String getLockType() {
        return lockType;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getOtpKey() {
        return otpKey;
    }

    public String getSex() {
        return sex;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getVoiceModelId() {
        return voiceModelId;
    }

    /**
     * Returns the object to the same state the no-argument constructor gives, field for field, so
     * the two lists must be kept in step when a field is added.
     */
    public void reset(){
        this.uid = "";
        this.cn = "";
        this.appWakeUpType = "";
        this.voiceModelId = "";
        this.gesturePassword = "";
        this.telephoneNumber = "";
        this.emailAddress = "";
        this.otpKey = "";
        this.name = "";
        this.sex = "";
        this.nation = "";
        this.age = "";
        this.birthday = 0;
        this.idCardAddress = "";
        this.idCardNumber = "";
        this.idCardAuthority = "";
        this.idCardValidDate = "";
        this.idCardFront = "";
        this.idCardBack = "";
        this.lockType = "";
    }

    /**
     * Setters store the value as given with no check, so a null passed in replaces the "" default
     * and later reaches writeToParcel as a null string.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setAppWakeUpType(String appWakeUpType) {
        this.appWakeUpType = appWakeUpType;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
    }

    public void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    public void setIdCardAuthority(String idCardAuthority) {
        this.idCardAuthority = idCardAuthority;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setIdCardValidDate(String idCardValidDate) {
        this.idCardValidDate = idCardValidDate;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setOtpKey(String otpKey) {
        this.otpKey = otpKey;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVoiceModelId(String voiceModelId) {
        this.voiceModelId = voiceModelId;
    }

    /**
     * Only the first eight fields, uid through otpKey, appear in the text; name, the identity-card
     * fields, birthday and lockType are left out.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", cn='" + cn + '\'' +
                ", appWakeUpType='" + appWakeUpType + '\'' +
                ", voiceModelId='" + voiceModelId + '\'' +
                ", gesturePassword='" + gesturePassword + '\'' +
                ", telephoneNumber='" + telephoneNumber + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                ", otpKey='" + otpKey + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the twenty fields in declaration order, with birthday as a long between age and
     * idCardAddress. The Parcel constructor reads them back by position, so any change in order or
     * count here must be matched there, or every later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.cn);
        dest.writeString(this.appWakeUpType);
        dest.writeString(this.voiceModelId);
        dest.writeString(this.gesturePassword);
        dest.writeString(this.telephoneNumber);
        dest.writeString(this.emailAddress);
        dest.writeString(this.otpKey);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.nation);
        dest.writeString(this.age);
        dest.writeLong(this.birthday);
        dest.writeString(this.idCardAddress);
        dest.writeString(this.idCardNumber);
        dest.writeString(this.idCardAuthority);
        dest.writeString(this.idCardValidDate);
        dest.writeString(this.idCardFront);
        dest.writeString(this.idCardBack);
        dest.writeString(this.lockType);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. A string written as null
     * comes back as null, so an unparceled object can hold nulls where the default constructor
     * would have put "".
     */
    protected UserInfo(Parcel in) {
        this.uid = in.readString();
        this.cn = in.readString();
        this.appWakeUpType = in.readString();
        this.voiceModelId = in.readString();
        this.gesturePassword = in.readString();
        this.telephoneNumber = in.readString();
        this.emailAddress = in.readString();
        this.otpKey = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.nation = in.readString();
        this.age = in.readString();
        this.birthday = in.readLong();
        this.idCardAddress = in.readString();
        this.idCardNumber = in.readString();
        this.idCardAuthority = in.readString();
        this.idCardValidDate = in.readString();
        this.idCardFront = in.readString();
        this.idCardBack = in.readString();
        this.lockType = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild a UserInfo from a Parcel.
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}

/*
 * Carries the single voiceImplDevice setting, which Gson fills from JSON; it is passed between
 * Android components as a Parcelable that writes and reads just that one string.
 */
package com.ixvifen.eaccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 语音认证配置信息
 */

public class VoiceAuthConfigInfo implements Parcelable {

    @SerializedName("voiceImplDevice")
    public String voiceImplDevice;

    /**
     * Leaves voiceImplDevice null until Gson or the setter fills it.
     */
    public VoiceAuthConfigInfo() {
    }

    public String getVoiceImplDevice() {
        return voiceImplDevice;
    }

    public void setVoiceImplDevice(String voiceImplDevice) {
        this.voiceImplDevice = voiceImplDevice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.voiceImplDevice);
    }

    /**
     * Reads back the one string written by writeToParcel; a null written there comes back as null.
     */
    protected VoiceAuthConfigInfo(Parcel in) {
        this.voiceImplDevice = in.readString();
    }

    public static final Parcelable.Creator<VoiceAuthConfigInfo> CREATOR = new Parcelable.Creator<VoiceAuthConfigInfo>() {
        @Override
        public VoiceAuthConfigInfo createFromParcel(Parcel source) {
            return new VoiceAuthConfigInfo(source);
        }

        @Override
        public VoiceAuthConfigInfo[] newArray(int size) {
            return new VoiceAuthConfigInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Login response bean with private fields and plain getters and setters, plus a static nested bean
 * for the additional-info object. It has no SerializedName annotations, so under Gson's default
 * naming each JSON key must match a field name exactly, spelling and case included, as in the
 * sample listed above the fields.
 */
package com.ixvifen.eaccount.proto.app;

import com.ixvifen.eaccount.proto.BaseResponse;

public class AuthLoginRsp extends BaseResponse {

    /**
     * authList : string
     * authedList : string
     * jwt : string
     * optkey : string
     * lastauthResult : true
     * authConsumption : true
     * epsessionId : string
     * addtionalInfo : {"mobileNum":"","faceModelId":"","voiceModelId":"","otpKey":""}
     * nextAuthType : string
     */

    private String authList;
    private String authedList;
    private String jwt;
    private String optkey;
    /**
     * Primitive, so it reads false when the JSON omits the key; an absent result cannot be told
     * apart from a false one.
     */
    private boolean lastauthResult;
    /**
     * Also primitive, and likewise defaults to false when the key is missing.
     */
    private boolean authConsumption;
    private String epsessionId;
    /**
     * Stays null when the JSON has no addtionalInfo object, and getAddtionalInfo then returns
     * null.
     */
    private AddtionalInfoBean addtionalInfo;
    private String nextAuthType;

    public String getAuthList() {
        return authList;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }

    public String getAuthedList() {
        return authedList;
    }

    public void setAuthedList(String authedList) {
        this.authedList = authedList;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getOptkey() {
        return optkey;
    }

    public void setOptkey(String optkey) {
        this.optkey = optkey;
    }

    /**
     * Boolean getters use the is prefix, which the JavaBeans convention expects for primitive
     * booleans.
     */
    public boolean isLastauthResult() {
        return lastauthResult;
    }

    public void setLastauthResult(boolean lastauthResult) {
        this.lastauthResult = lastauthResult;
    }

    public boolean isAuthConsumption() {
        return authConsumption;
    }

    public void setAuthConsumption(boolean authConsumption) {
        this.authConsumption = authConsumption;
    }

    public String getEpsessionId() {
        return epsessionId;
    }

    public void setEpsessionId(String epsessionId) {
        this.epsessionId = epsessionId;
    }

    public AddtionalInfoBean getAddtionalInfo() {
        return addtionalInfo;
    }

    public void setAddtionalInfo(AddtionalInfoBean addtionalInfo) {
        this.addtionalInfo = addtionalInfo;
    }

    public String getNextAuthType() {
        return nextAuthType;
    }

    public void setNextAuthType(String nextAuthType) {
        this.nextAuthType = nextAuthType;
    }

    /**
     * Static, so Gson can create it without an outer AuthLoginRsp instance; its four string fields
     * map to JSON keys by name, like the outer ones.
     */
    public static class AddtionalInfoBean {
        /**
         * mobileNum :
         * faceModelId :
         * voiceModelId :
         * otpKey :
         */

        private String mobileNum;
        private String faceModelId;
        private String voiceModelId;
        private String otpKey;

        public String getMobileNum() {
            return mobileNum;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public String getFaceModelId() {
            return faceModelId;
        }

        public void setFaceModelId(String faceModelId) {
            this.faceModelId = faceModelId;
        }

        public String getVoiceModelId() {
            return voiceModelId;
        }

        public void setVoiceModelId(String voiceModelId) {
            this.voiceModelId = voiceModelId;
        }

        public String getOtpKey() {
            return otpKey;
        }

        public void setOtpKey(String otpKey) {
            this.otpKey = otpKey;
        }
    }
}

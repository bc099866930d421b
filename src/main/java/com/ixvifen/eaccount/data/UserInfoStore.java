/*
 * Caches the current user's profile in public fields, keeps a UserInfo object in step with them,
 * and persists them to the user_info_pref SharedPreferences file. The constructor clears every
 * field and then calls loadFromPrefs, which applies stored values only when the stored owner id
 * matches the account's current user id. update takes a whole UserInfo, ignores it if its uid
 * differs from the account's user id, copies every field and saves. Each setter writes both its
 * field and the matching UserInfo field, but only in memory.
 */
package com.ixvifen.eaccount.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.UserInfo;

public class UserInfoStore {

    /**
     * canonical name
     * CN=用户名;OU=OU名;O=组织名;L=城市;C=国家代码
     */
    private String cn;

    /**
     * saveToPrefs never writes this field. It writes the account's user id under com_user_info_id,
     * and loadFromPrefs reads that key back only when it matches.
     */
    public String uid;
    public String appWakeUpType;
    public String voiceModelId;
    public String gesturePassword;
    public String telephoneNumber;
    public String emailAddress;
    public String otpKey;
    public String name;
    public String sex;
    public String nation;
    public String age;
    /**
     * Stored with putLong; 0 after clearFields or when the key is missing.
     */
    public long birthday;
    public String idCardAddress;
    public String idCardNumber;
    public String idCardAuthority;
    public String idCardValidDate;
    public String idCardFront;
    public String idCardBack;
    public String lockType;

    /**
     * Mirror of the fields above. getUserInfo returns this same object, so callers holding it see
     * later setter changes.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * clearFields runs first, so if loadFromPrefs returns early for a different user, every string
     * is null, birthday is 0 and userInfo is reset.
     */
    public UserInfoStore() {
        this.clearFields();
        this.loadFromPrefs();
    }

    /**
     * Drops the update when userInfo.uid differs from the account's user id; TextUtils.equals
     * treats two nulls as equal. Otherwise it copies every field, copies into the mirror with
     * UserInfo.copy, and saves.
     */
    public synchronized void update(UserInfo userInfo) {
        if( !TextUtils.equals(EAccoutApplication.getInstance().getAS().getUserId(), userInfo.uid) )
            return;

        this.cn = userInfo.cn;
        this.uid = userInfo.uid;
        this.appWakeUpType = userInfo.appWakeUpType;
        this.voiceModelId = userInfo.voiceModelId;
        this.gesturePassword = userInfo.gesturePassword;
        this.telephoneNumber = userInfo.telephoneNumber;
        this.emailAddress = userInfo.emailAddress;
        this.otpKey = userInfo.otpKey;
        this.name = userInfo.name;
        this.sex = userInfo.sex;
        this.nation = userInfo.nation;
        this.age = userInfo.age;
        this.birthday = userInfo.birthday;
        this.idCardAddress = userInfo.idCardAddress;
        this.idCardNumber = userInfo.idCardNumber;
        this.idCardAuthority = userInfo.idCardAuthority;
        this.idCardValidDate = userInfo.idCardValidDate;
        this.idCardFront = userInfo.idCardFront;
        this.idCardBack = userInfo.idCardBack;
        this.lockType = userInfo.lockType;

        this.userInfo.copy(userInfo);
        // Saves at once, so update, and saveUserInfo through it, persist immediately, while the
        // single-field setters do not.
        this.saveToPrefs();
    }

    /**
     * Like the other setters, this changes memory only; the value reaches preferences on the next
     * saveToPrefs or update.
     */
    public synchronized void setAppWakeUpType(String type) {
        this.appWakeUpType = type;
        this.userInfo.appWakeUpType = type;
    }

    public synchronized String getAppWakeUpType() {
        return appWakeUpType;
    }

    public synchronized void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
        this.userInfo.gesturePassword = gesturePassword;
    }

    public synchronized String getEmailAddress() {
        return emailAddress;
    }

    public synchronized String getGesturePassword() {
        return gesturePassword;
    }

    public synchronized String getIdCardAddress() {
        return idCardAddress;
    }

    public synchronized String getIdCardAuthority() {
        return idCardAuthority;
    }

    public synchronized void setName(String name) {
        this.name = name;
        this.userInfo.name = name;
    }

    /**
     * Changing the number also changes what getFaceImageName returns.
     */
    public synchronized void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
        this.userInfo.idCardNumber = idCardNumber;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized String getIdCardNumber() {
        return idCardNumber;
    }

    public synchronized void setNation(String nation) {
        this.nation = nation;
        this.userInfo.nation = nation;
    }

    public synchronized void setOtpKey(String otpKey) {
        this.otpKey = otpKey;
        this.userInfo.otpKey = otpKey;
    }

    public synchronized void setSex(String sex) {
        this.sex = sex;
        this.userInfo.sex = sex;
    }

    public synchronized void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
        this.userInfo.telephoneNumber = telephoneNumber;
    }

    /**
     * cn is saved under com_user_info_name, the key that loadFromPrefs reads back through setCn.
     */
    public synchronized void setCn(String cn) {
        this.cn = cn;
        this.userInfo.cn = cn;
    }

    public synchronized UserInfo getUserInfo() {
        return this.userInfo;
    }

    public synchronized String getCn() {
        return cn;
    }

    public synchronized String getVoiceModelId() {
        return voiceModelId;
    }

    /**
     * Each setter it calls takes the lock separately. A missing string key becomes "", so after a
     * successful load the string fields are "" rather than null.
     */
    public void loadFromPrefs() {
        SharedPreferences preferences =  EAccoutApplication.getInstance().getSharedPreferences("user_info_pref", 0);

        // saveToPrefs writes this id from the account's user id at save time. For example, if user
        // A saved and user B is now signed in, the ids differ and nothing is loaded.
        if( !preferences.getString("com_user_info_id", "").equals(EAccoutApplication.getInstance().getAS().getUserId()) )
            return;

        this.setCn(preferences.getString("com_user_info_name", ""));
        this.setUid(preferences.getString("com_user_info_id", ""));
        this.setAppWakeUpType( preferences.getString("com_userinfo_appwakeuptype", "" ) );
        this.setVoiceModelId( preferences.getString("com_userinfo_voicemodelid", "" ) );
        this.setGesturePassword( preferences.getString("com_userinfo_gesturepassword", "" ) );
        this.setTelephoneNumber( preferences.getString("com_userinfo_telephone", "" ) );
        this.setEmailAddress( preferences.getString("com_userinfo_email", "" ) );
        this.setOtpKey( preferences.getString("com_userinfo_otpkey", "" ) );
        this.setName( preferences.getString("com_userinfo_idcardname", "" ) );
        this.setSex( preferences.getString("com_userinfo_sex", "" ) );
        this.setNation( preferences.getString("com_userinfo_nation", "" ) );
        this.setAge( preferences.getString("com_userinfo_age", "" ) );
        // Read with getLong because saveToPrefs writes it with putLong; reading the key as a
        // string would throw ClassCastException.
        this.setBirthday( preferences.getLong("com_userinfo_birthday", 0) );
        this.setIdCardAddress( preferences.getString("com_userinfo_idcardaddress", "" ) );
        this.setIdCardNumber( preferences.getString("com_userinfo_idcardnumber", "" ) );
        this.setIdCardAuthority( preferences.getString("com_userinfo_idcardauthority", "" ) );
        this.setIdCardValidDate( preferences.getString("com_userinfo_idcardvaliddate", "" ) );
        this.setIdCardFront( preferences.getString("com_userinfo_idcardfront", "" ) );
        this.setIdCardBack( preferences.getString("com_userinfo_idcardback", "" ) );
        this.setLockType( preferences.getString("com_userinfo_locktype", "" ) );

        // The mirror's uid comes from the account again, and it equals the stored id that was
        // already checked above.
        this.userInfo.uid = EAccoutApplication.getInstance().getAS().getUserId();
        this.userInfo.cn = this.cn ;
        this.userInfo.appWakeUpType = this.appWakeUpType ;
        this.userInfo.voiceModelId = this.voiceModelId ;
        this.userInfo.gesturePassword = this.gesturePassword ;
        this.userInfo.telephoneNumber = this.telephoneNumber ;
        this.userInfo.emailAddress = this.emailAddress ;
        this.userInfo.otpKey = this.otpKey ;
        this.userInfo.name = this.name ;
        this.userInfo.nation = this.nation ;
        this.userInfo.sex = this.sex ;
        this.userInfo.age = this.age ;
        this.userInfo.birthday = this.birthday;
        this.userInfo.idCardAddress = this.idCardAddress ;
        this.userInfo.idCardNumber = this.idCardNumber ;
        this.userInfo.idCardAuthority = this.idCardAuthority ;
        this.userInfo.idCardValidDate = this.idCardValidDate ;
        this.userInfo.idCardFront = this.idCardFront ;
        this.userInfo.idCardBack = this.idCardBack ;
        this.userInfo.lockType = this.lockType ;
    }

    /**
     * Nulls every string, zeroes birthday and resets the mirror without touching preferences;
     * clearPrefs removes the saved copy.
     */
    public synchronized void clearFields() {
        this.cn = null;
        this.uid = null;
        this.appWakeUpType = null;
        this.voiceModelId = null;
        this.gesturePassword = null;
        this.telephoneNumber = null;
        this.emailAddress = null;
        this.otpKey = null;
        this.name = null;
        this.sex = null;
        this.nation = null;
        this.age = null;
        this.birthday = 0;
        this.idCardAddress = null;
        this.idCardNumber = null;
        this.idCardAuthority = null;
        this.idCardValidDate = null;
        this.idCardFront = null;
        this.idCardBack = null;
        this.lockType = null;

        this.userInfo.reset();
    }

    /**
     * Writes the account's current user id as the owner key, not uid, so the file is tagged with
     * whoever is signed in when it runs. A null field passed to putString removes its key, and
     * loadFromPrefs then reads it as "".
     */
    public void saveToPrefs() {
        SharedPreferences.Editor editor = EAccoutApplication.getInstance().getSharedPreferences("user_info_pref", 0).edit();

        editor.putString("com_user_info_id", EAccoutApplication.getInstance().getAS().getUserId());
        editor.putString("com_user_info_name", this.cn);
        editor.putString("com_userinfo_appwakeuptype", this.appWakeUpType);
        editor.putString("com_userinfo_voicemodelid", this.voiceModelId);
        editor.putString("com_userinfo_gesturepassword", this.gesturePassword);
        editor.putString("com_userinfo_telephone", this.telephoneNumber);
        editor.putString("com_userinfo_email", this.emailAddress);
        editor.putString("com_userinfo_otpkey", this.otpKey);
        editor.putString("com_userinfo_idcardname", this.name);
        editor.putString("com_userinfo_sex", this.sex);
        editor.putString("com_userinfo_nation", this.nation);
        editor.putString("com_userinfo_age", this.age);
        editor.putLong("com_userinfo_birthday", this.birthday );
        editor.putString("com_userinfo_idcardaddress", this.idCardAddress);
        editor.putString("com_userinfo_idcardnumber", this.idCardNumber);
        editor.putString("com_userinfo_idcardauthority", this.idCardAuthority);
        editor.putString("com_userinfo_idcardvaliddate", this.idCardValidDate);
        editor.putString("com_userinfo_idcardfront", this.idCardFront);
        editor.putString("com_userinfo_idcardback", this.idCardBack);
        editor.putString("com_userinfo_locktype", this.lockType);

        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public synchronized void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        this.userInfo.emailAddress = emailAddress;
    }

    public synchronized void setIdCardAddress(String idCardAddr) {
        this.idCardAddress = idCardAddr;
        this.userInfo.idCardAddress = idCardAddr;
    }

    public synchronized void setIdCardAuthority(String IdCardAuth) {
        this.idCardAuthority = IdCardAuth;
        this.userInfo.idCardAuthority = IdCardAuth;
    }

    public synchronized void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
        this.userInfo.idCardBack = idCardBack;
    }

    /**
     * getFaceModel, getFaceData and getFaceImageData all return this value.
     */
    public synchronized void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
        this.userInfo.idCardFront = idCardFront;
    }

    public synchronized void setIdCardValidDate(String idCardValidDate) {
        this.idCardValidDate = idCardValidDate;
        this.userInfo.idCardValidDate = idCardValidDate;
    }

    public synchronized void setLockType(String lockType) {
        this.lockType = lockType;
        this.userInfo.lockType = lockType;
    }

    public synchronized void setVoiceModelId(String voiceModelId) {
        this.voiceModelId = voiceModelId;
        this.userInfo.voiceModelId = voiceModelId;
    }

    public synchronized void setUid(String uid) {
        this.uid = uid;
        this.userInfo.uid = uid;
    }

    public synchronized String getAge() {
        return age;
    }

    public synchronized long getBirthday() {
        return birthday;
    }

    public synchronized String getIdCardBack() {
        return idCardBack;
    }

    public synchronized String getIdCardFront() {
        return idCardFront;
    }

    public synchronized String getIdCardValidDate() {
        return idCardValidDate;
    }

    public synchronized String getLockType() {
        return lockType;
    }

    public synchronized String getNation() {
        return nation;
    }

    public synchronized String getSex() {
        return sex;
    }

    public synchronized String getTelephoneNumber() {
        return telephoneNumber;
    }

    public synchronized void setAge(String age) {
        this.age = age;
        this.userInfo.age = age;
    }

    /**
     * Keeps the long in both places; loadFromPrefs passes 0 when the key is missing.
     */
    public synchronized void setBirthday(long birthday) {
        this.birthday = birthday;
        this.userInfo.birthday = birthday;
    }

    /**
     * Empties the whole user_info_pref file, including the owner id, so the next loadFromPrefs
     * reads the owner id as "".
     */
    public void clearPrefs() {
        EAccoutApplication.getInstance().getSharedPreferences("user_info_pref", 0).edit().clear().commit();
    }

    /**
     * Goes through update's uid check, so a UserInfo for another user is ignored.
     */
    public void saveUserInfo(UserInfo userInfo) {
        update(userInfo);
    }

    public String getEmail() {
        return getEmailAddress();
    }

    /**
     * getMobile, getMobileNum and getPhone all return the telephone number.
     */
    public String getMobile() {
        return getTelephoneNumber();
    }

    public String getMobileNum() {
        return getTelephoneNumber();
    }

    public String getPhone() {
        return getTelephoneNumber();
    }

    public void setMobile(String mobile) {
        setTelephoneNumber(mobile);
    }

    /**
     * Returns this store's uid, which stays null after construction until a matching load or
     * update sets it.
     */
    public synchronized String getUserId() {
        return uid;
    }

    /**
     * getNickname and getUserName both return cn.
     */
    public String getNickname() {
        return getCn();
    }

    public String getUserName() {
        return getCn();
    }

    /**
     * The voice model id also serves as the auth id and the voice print id.
     */
    public String getAuthId() {
        return getVoiceModelId();
    }

    public String getVoicePrintId() {
        return getVoiceModelId();
    }

    /**
     * The reference face is the real-name ID card image; its cached copy is named by card number.
     */
    public String getFaceModel() {
        return getIdCardFront();
    }

    /**
     * getFaceData and getFaceImageData return the same front-image field as getFaceModel.
     */
    public String getFaceData() {
        return getIdCardFront();
    }

    public String getFaceImageData() {
        return getIdCardFront();
    }

    /**
     * Returns the ID card number, which serves as the face image name.
     */
    public String getFaceImageName() {
        return getIdCardNumber();
    }
}

/*
 * Keeps local login and verification state in step with the stored user record and hands the user
 * off to a login screen. syncAuthState reads the user store and writes capability flags and the
 * chosen verification and lock modes into UserPrefs. saveLoginUser stores a login response in the
 * account and user stores and remembers the login name. The login type that saveLoginUser reads to
 * choose that name is the one routeToLogin writes.
 */
package com.ixvifen.eaccount.activity;

import android.content.Context;
import android.content.Intent;

import com.ixvifen.eaccount.data.AccountInfo;
import com.ixvifen.eaccount.activity.auth.face.LoginForFaceActivity;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginMobileActivity;
import com.ixvifen.eaccount.activity.auth.voice.VoiceAuthHelper;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.UserInfo;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.FileUtils;
import com.ixvifen.eaccount.utils.ImageEncoder;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

public class LoginStateHelper {

    /**
     * The gesture flag is written first because the gesture branches below read it back; the face
     * branches rely on has_auth_realname, which saveLoginUser raises.
     */
    public static void syncAuthState(Context context) {
        PreferenceStore ps = new PreferenceStore(context);

        if (StringUtils.isNotEmpty(EAccoutApplication.getInstance().getUS().getGesturePassword())) {
            UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
        } else {
            UserPrefs.getInstance().putBoolean("has_setup_gesture", false);
        }

        String voice = EAccoutApplication.getInstance().getUS().getVoiceModelId();
        // When a voice model id exists, the voice flag is left to the query's listener instead of
        // being set here, so the voice checks below read whatever value is stored when they run.
        if (StringUtils.isNotEmpty(voice)) {
            VoiceAuthHelper.queryVoicePassword(context, voice, new VoiceSetupListener());
        } else {
            UserPrefs.getInstance().putBoolean("has_setup_voice", false);
        }

        String authType = EAccoutApplication.getInstance().getUS().getAppWakeUpType();
        if (StringUtils.isNotEmpty(authType)) {
            // the second comma separated entry selects the verification mode
            String[] values = authType.split(",");
            // A value with a single entry leaves verification_mode untouched. For example,
            // "x,gesture" gives values[1] = "gesture", and mode 2 is stored only if a gesture
            // password exists.
            if (values.length > 1) {
                // Mode numbers are finger 0, face 1, gesture 2, voice 3, and -1 for any other
                // entry. A known mode whose capability is missing keeps the old value rather than
                // becoming -1.
                if (values[1].equals("face")) {
                    if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {
                        UserPrefs.getInstance().putInt("verification_mode", 1);
                    }
                } else if (values[1].equals("finger")) {
                    if (ps.getBoolean("key.has.fingerprint.api")) {
                        UserPrefs.getInstance().putInt("verification_mode", 0);
                    }
                } else if (values[1].equals("gesture")) {
                    if (UserPrefs.getInstance().getBoolean("has_setup_gesture")) {
                        UserPrefs.getInstance().putInt("verification_mode", 2);
                    }
                } else if (values[1].equals("voice")) {
                    if (UserPrefs.getInstance().getBoolean("has_setup_voice")) {
                        UserPrefs.getInstance().putInt("verification_mode", 3);
                    }
                } else {
                    UserPrefs.getInstance().putInt("verification_mode", -1);
                }
            }
        }

        // The lock type maps to auth_manger_type with the same numbering, except that fingerprint
        // is spelled "fr" here; an empty lock type leaves the stored value unchanged.
        String type = EAccoutApplication.getInstance().getUS().getLockType();
        if (StringUtils.isNotEmpty(type)) {
            switch (type) {
                case "fr":
                    if (ps.getBoolean("key.has.fingerprint.api")) {
                        UserPrefs.getInstance().putInt("auth_manger_type", 0);
                    }
                    break;
                case "face":
                    if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {
                        UserPrefs.getInstance().putInt("auth_manger_type", 1);
                    }
                    break;
                case "gesture":
                    if (UserPrefs.getInstance().getBoolean("has_setup_gesture")) {
                        UserPrefs.getInstance().putInt("auth_manger_type", 2);
                    }
                    break;
                case "voice":
                    if (UserPrefs.getInstance().getBoolean("has_setup_voice")) {
                        UserPrefs.getInstance().putInt("auth_manger_type", 3);
                    }
                    break;
                default:
                    UserPrefs.getInstance().putInt("auth_manger_type", -1);
            }
        }
    }

    /**
     * Face login is used only when the device supports it and the user has passed real-name
     * verification. Otherwise "sms" as the first auth type leads to mobile login with login type
     * 1, and any other value leads to password login with type 0.
     */
    public static void routeToLogin(Context context) {
        PreferenceStore ps = new PreferenceStore(context);
        String firstAuthType = ps.getString("KEY.FIRST.AUTH.TYPE");
        if (ps.getBoolean("key.support.face.login")) {
            if (UserPrefs.getInstance().getBoolean("has_auth_realname")) {//已经做过人脸识别登录者用
                context.startActivity(new Intent(context, LoginForFaceActivity.class));
            } else {//没有做过人脸识别登录的用户,走普通登录
                if ("sms".equals(firstAuthType)) {
                    ps.putInt("key.comapny.login.type",1);
                    ps.commit();
                    context.startActivity(new Intent(context, LoginMobileActivity.class));
                } else {
                    ps.putInt("key.comapny.login.type",0);
                    ps.commit();
                    context.startActivity(new Intent(context, LoginForPassWordActivity.class));
                }
            }
        } else {
            if ("sms".equals(firstAuthType)) {
                ps.putInt("key.comapny.login.type",1);
                ps.commit();
                context.startActivity(new Intent(context, LoginMobileActivity.class));
            } else {
                ps.putInt("key.comapny.login.type",0);
                ps.commit();
                context.startActivity(new Intent(context, LoginForPassWordActivity.class));
            }
        }

        // This check must come before UserPrefs.clearAll below, which removes the real-name flag;
        // the cached front ID image is deleted only when that flag is set and the file exists.
        if (UserPrefs.getInstance().getBoolean("has_auth_realname") && FileUtils.fileExists(FileStorageUtils.getImageCachePath(EAccoutApplication.getInstance().getUS().getIdCardFront()))) {
            FileStorageUtils.scanAndDeleteFile(context, EAccoutApplication.getInstance().getUS().getIdCardFront());
        }
        EAccoutApplication.getInstance().getAS().clear(context.getApplicationContext());
        UserPrefs.getInstance().clearAll();
        EAccoutApplication.getInstance().isLogin = true;
        BaseActivity.isActive = true;
    }

    /**
     * The account store is saved before the user info, and the real-name flag is only ever raised
     * here, never cleared.
     */
    public static void saveLoginUser(Context context, GetCompanyUserInfoRsp response,
                                     String userid, String otpKey,
                                     String jwt, String token) {
        PreferenceStore ps = new PreferenceStore(context);
        UserInfo user = new UserInfo();
        user.setUid(userid);
        user.setOtpKey(otpKey);
        user.setCn(response.cn);
        user.setAppWakeUpType(response.appWakeUpType);
        user.setGesturePassword(response.gesturePassword);
        user.setEmailAddress(response.emailAddress);
        user.setVoiceModelId(response.voiceModelId);
        user.setTelephoneNumber(response.telephoneNumber);
        user.setName(response.name);
        // Sex code "0" maps to female and "1" to male; any other value leaves sex unset on the new
        // record.
        if ("0".equals(response.sex)) {
            user.setSex("女");
        } else if ("1".equals(response.sex)) {
            user.setSex("男");
        }
        user.setNation(response.nation);
        user.setAge(response.age);
        user.setBirthday(response.birthday);
        user.setIdCardAddress(response.idCardAddress);
        user.setIdCardNumber(response.idCardNumber);
        user.setIdCardAuthority(response.idCardAuthority);
        user.setIdCardValidDate(response.idCardValidDate);
        user.setIdCardFront(ImageEncoder.encode(response.idCardFront));
        user.setIdCardBack(ImageEncoder.encode(response.idCardBack));
        user.setLockType(response.lockType);

        AccountInfo as = EAccoutApplication.getInstance().getAS();
        as.setKeyJwt(jwt);
        as.setToken(token);
        as.setUserId(userid);
        as.save();

        EAccoutApplication.getInstance().getUS().saveUserInfo(user);

        // Real-name status needs the back image, the front image and the ID number all non-empty,
        // as read back from the user store; if any of them is empty, the flag keeps its previous
        // value.
        if (StringUtils.isNotEmpty(EAccoutApplication.getInstance().getUS().getIdCardBack()) &&
                StringUtils.isNotEmpty(EAccoutApplication.getInstance().getUS().getIdCardFront()) &&
                StringUtils.isNotEmpty(EAccoutApplication.getInstance().getUS().getIdCardNumber())) {
            UserPrefs.getInstance().putBoolean("has_auth_realname", true);
        }
        // Remembers the last login name under "<companyId>_<type>". With company id 7 and type 0,
        // key "7_0" holds the user id, while type 1 stores the telephone number under "7_1".
        if (ps.getInt("key.comapny.login.type") == 0){
            ps.putString(ps.getInt("key.comapny.id") +"_"+ ps.getInt("key.comapny.login.type"), userid);
            ps.commit();
        } else {
            ps.putString(ps.getInt("key.comapny.id") +"_"+ ps.getInt("key.comapny.login.type"), response.telephoneNumber);
            ps.commit();
        }
    }
}

/*
 * Main-thread handler for the face login screen that acts on numbered messages. Message 1 carries
 * the login reply: it reads user id and ep token from the JWT payload, keeps the JWT and OTP key,
 * fetches company user info and registers OTP. Message 3 saves the logged-in user and starts the
 * delayed switch to the main screen. Messages 5 and 8 decrypt account lookups: 5 loads the
 * reference face from ID card number and image URL, and 8 stores login name and mobile and then
 * posts 7, which launches face auth. Messages 2, 4 and 6 dismiss the progress tip and show text.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.os.Handler;
import android.os.Message;

import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.activity.auth.otp.OtpHelper;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.user.GetCompanyUserInfoRsp;
import com.ixvifen.eaccount.utils.CodecUtils;
import com.ixvifen.eaccount.utils.ImageEncoder;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.crypto.CryptoUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class LoginFaceHandler extends Handler {
    final LoginForFaceActivity host;

    LoginFaceHandler(LoginForFaceActivity host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        JSONObject json;
        super.handleMessage(msg);
        AuthLoginRsp rsp;
        switch (msg.what) {
            case 1:
                // Message 1 needs an AuthLoginRsp in obj. The cast sits outside the try, so any
                // other type throws ClassCastException unhandled.
                rsp = (AuthLoginRsp) msg.obj;
                try {
                    String jwtInfo = CodecUtils.decodeJwtPart(rsp.getJwt(), 1);
                    com.orhanobut.logger.Logger.d("获取jwt信息");
                    // The TypeToken subclass gives Gson the target type. A payload that fails to
                    // parse, or a null entity, ends in the catch with only a log line.
                    LoginJwtInfo jwtEntity = new Gson().fromJson(jwtInfo, new LoginJwtInfoTypeToken(this).getType());
                    this.host.userId = jwtEntity.userid;
                    this.host.jwt = rsp.getJwt();
                    this.host.epToken = jwtEntity.eptoken;
                    this.host.optKey = rsp.getOptkey();
                    // The four fields must be set before this point because message 3 later reads
                    // userId, optKey, jwt and epToken back from the activity.
                    this.host.fetchCompanyUserInfo(this.host.jwt);
                    OtpHelper.registerOtp(this.host, this.host.optKey);
                } catch (Exception e) {
                    com.orhanobut.logger.Logger.d(e.toString());
                }
                break;
            case 2:
                this.host.getProgressTip().dismiss();
                this.host.onEmptyAction();
                // obj must be non-null here, since toString is called on it.
                this.host.showToast(msg.obj.toString());
                this.host.messageHandled = false;
                break;
            case 3:
                GetCompanyUserInfoRsp userInfoRsp = (GetCompanyUserInfoRsp) msg.obj;
                LoginStateHelper.saveLoginUser(this.host, userInfoRsp, this.host.userId, this.host.optKey, this.host.jwt, this.host.epToken);
                // The switch to the main screen happens on a separate thread after 500 ms, while
                // syncAuthState below runs at once.
                new DelayedMainActivityThread(this).start();
                LoginStateHelper.syncAuthState(this.host);
                break;
            case 4:
                this.host.getProgressTip().dismiss();
                this.host.showToast(msg.obj.toString());
                this.host.onEmptyAction();
                break;
            case 5:
                this.host.getProgressTip().dismiss();
                String encryptedInfo = (String) msg.obj;
                // Each failure point shows its own code: -10001 for an empty payload, -10002 for
                // an empty decryption, -10003 for bad JSON, -10004 for a missing ID card number or
                // image URL.
                if (StringUtils.isNotEmpty(encryptedInfo)) {
                    String result = CryptoUtil.decrypt(encryptedInfo);
                    if (StringUtils.isNotEmpty(result)) {
                        try {
                            json = new JSONObject(result);
                            this.host.loginName = json.optString("loginName");
                            String idcard = json.optString("idCardNumber");
                            this.host.modelId = json.optString("idImageUrl");
                            if (StringUtils.isNotEmpty(idcard) && StringUtils.isNotEmpty(this.host.modelId)) {
                                this.host.getUserInfoService().setIdCardNumber(idcard);
                                // modelId holds the image URL, which goes through ImageEncoder
                                // before the reference face is loaded.
                                this.host.loadFaceImage(idcard, ImageEncoder.encode(this.host.modelId));
                                return;
                            } else {
                                this.host.showToast("-10004,帐号不存在或未实名认证");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            this.host.showToast("-10003,帐号不存在或未实名认证");
                            return;
                        }
                    }
                    this.host.showToast("-10002,帐号不存在或未实名认证");
                    return;
                }
                this.host.showToast("-10001,帐号不存在或未实名认证");
                break;
            case 6:
                this.host.getProgressTip().dismiss();
                String msgText = (String) msg.obj;
                if (StringUtils.isNotEmpty(msgText)) {
                    this.host.showToast(msgText);
                }
                break;
            case 7:
                this.host.getProgressTip().dismiss();
                // Message 7 comes from message 8 below, once login name and mobile are stored.
                AuthLauncher.startAuthByType40001(this.host, "face");
                break;
            case 8:
                this.host.getProgressTip().dismiss();
                String faceInfo = (String) msg.obj;
                // The codes -10001 to -10004 follow the same order as in message 5.
                if (StringUtils.isNotEmpty(faceInfo)) {
                    String faceState = CryptoUtil.decrypt(faceInfo);
                    com.orhanobut.logger.Logger.d("获取的人脸状态信息：" + faceState);
                    if (StringUtils.isNotEmpty(faceState)) {
                        try {
                            json = new JSONObject(faceState);
                            String loginname = json.optString("loginName");
                            String mobile = json.optString("mobile");
                            // Login name and mobile must both be non-empty to continue; if either
                            // is empty, -10004 is shown.
                            if (StringUtils.isNotEmpty(loginname) && StringUtils.isNotEmpty(loginname) && StringUtils.isNotEmpty(mobile)) {
                                EAccoutApplication.getInstance().getAS().setLoginName(loginname);
                                this.host.getUserInfoService().setMobile(mobile);
                                this.host.loginName = loginname;
                                // Message 7 then dismisses the tip and launches face auth.
                                this.host.mHandler.sendEmptyMessage(7);
                                return;
                            } else {
                                this.host.showToast("-10004,帐号不存在");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            this.host.showToast("-10003,帐号不存在");
                            return;
                        }
                    }
                    this.host.showToast("-10002,帐号不存在");
                    return;
                }
                this.host.showToast("-10001,帐号不存在");
                break;
            default:
                break;
        }
    }
}

/*
 * Copies server configuration from a SysInfoRsp into LoginAuthCodeActivity's prefs, then logs in
 * with activity.smsCode. It is the step between PasswordInputListener's requestSysInfo and
 * loginWithSmsCode. Both the success and error paths call loginWithSmsCode, so a failed config
 * request does not stop the login. Most writes are followed by their own commit.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.util.Log;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.SysInfoRsp;

/**
 * Stores the SSO, VPN, app version, face/voice auth and OTP settings from the system info
 * response, then continues with the OTP info request.
 */
class SysInfoCallback implements ResponseCallback {
    final LoginAuthCodeActivity activity;

    SysInfoCallback(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        SysInfoRsp rsp = (SysInfoRsp) response;
        String url;
        // The SSO type and the VPN code and mode are written only when ssoConfig is present. A
        // vpnConfig without ssoConfig skips these keys but still runs the block below.
        if (rsp.ssoConfig != null) {
            activity.prefs.putString("KEY.SSO.TYPE", rsp.ssoConfig.getSsoType());
            activity.prefs.commit();
            if (rsp.vpnConfig != null) {
                activity.prefs.putString("KEY.VPN.CODE", rsp.vpnConfig.getVpnCode());
                activity.prefs.commit();
                activity.prefs.putString("KEY.VPN.MODE", rsp.vpnConfig.getAuthMode());
                activity.prefs.commit();
            }
        }
        if (rsp.vpnConfig != null) {
            // Local credentials are stored only in "local" auth mode. With a null or empty local
            // user, both keys are written as null.
            if ("local".equals(rsp.vpnConfig.getAuthMode())) {
                Log.e("zhangsan", "local");
                if (rsp.vpnConfig.getLocalUser() != null && !"".equals(rsp.vpnConfig.getLocalUser())) {
                    activity.prefs.putString("KEY.VPN.LOCAL.USERNAME", rsp.vpnConfig.getLocalUser());
                    activity.prefs.commit();
                    activity.prefs.putString("KEY.VPN.LOCAL.PASSWORD", rsp.vpnConfig.getLocalPassowrd());
                    activity.prefs.commit();
                } else {
                    activity.prefs.putString("KEY.VPN.LOCAL.USERNAME", null);
                    activity.prefs.commit();
                    activity.prefs.putString("KEY.VPN.LOCAL.PASSWORD", null);
                    activity.prefs.commit();
                }
            }
            url = rsp.vpnConfig.getUrlPrefix() + "://" + rsp.vpnConfig.getUrlHost() + ":" + rsp.vpnConfig.getUrlPort();
            activity.prefs.putString("KEY.VPN.URL", url);
            activity.prefs.commit();
            activity.prefs.putString("KEY.VPN.URL.HOST", rsp.vpnConfig.getUrlHost());
            activity.prefs.commit();
            activity.prefs.putString("KEY.VPN.URL.PORT", rsp.vpnConfig.getUrlPort());
            activity.prefs.commit();
            // The flag is set true here whenever vpnConfig exists; onError sets it false.
            activity.prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true);
            activity.prefs.commit();
        }
        if (rsp.mobileVersionConfig != null) {
            // The version and the download link are each written only if non-null, so a missing
            // field leaves that key as it was.
            if (rsp.mobileVersionConfig.latestAndroidVerion != null) {
                activity.prefs.putString("KEY.SERVER.APP.VERSION",
                        rsp.mobileVersionConfig.latestAndroidVerion);
                activity.prefs.commit();
            }
            if (rsp.mobileVersionConfig.latestAndroidDownloadLink != null) {
                activity.prefs.putString("KEY.SERVER.APP.VERSION.URL",
                        rsp.mobileVersionConfig.latestAndroidDownloadLink);
                activity.prefs.commit();
            }
        }
        if (rsp.faceAuthImpl != null) {
            activity.prefs.putString("KEY.FACE.AUTH.TYPE", rsp.faceAuthImpl.faceImplDevice);
            activity.prefs.commit();
        }
        if (rsp.voiceAuthImpl != null) {
            activity.prefs.putString("KEY.VOICE.AUTH.TYPE", rsp.voiceAuthImpl.voiceImplDevice);
            activity.prefs.commit();
        }
        if (rsp.vpnConfig != null && rsp.vpnConfig.vpnDailFilterList != null) {
            activity.prefs.putList("KEY.WIFI.FILTER.NAME.LIST", rsp.vpnConfig.vpnDailFilterList);
        }
        if (rsp.otpConfig != null && rsp.otpConfig.getOtpGenerateTime() != null) {
            activity.prefs.putString("KEY.OTP.STEP", rsp.otpConfig.getOtpGenerateTime());
            activity.prefs.commit();
        }
        // Login continues with the stored smsCode after all settings are written, whichever config
        // sections were present.
        activity.loginWithSmsCode(activity.smsCode);
    }

    @Override
    public void onError(String code, String message) {
        // On failure the login still starts first, then the VPN flag is cleared and the progress
        // tip dismissed; the success path does not dismiss the tip here.
        activity.loginWithSmsCode(activity.smsCode);
        activity.prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", false);
        activity.prefs.commit();
        activity.getProgressTip().dismiss();
    }


}

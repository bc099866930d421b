/*
 * Copies the system configuration returned by the server into the login activity's prefs, then
 * continues the login by calling requestLogin. Each section of SysInfoRsp (SSO, VPN, mobile
 * version, face, voice, OTP) is stored only when present, so keys for a missing section keep what
 * they held before. requestLogin runs on both success and error, so login proceeds even without
 * configuration.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.SysInfoRsp;

class SysInfoCallback implements ResponseCallback {

    SysInfoCallback(LoginForPassWordActivity loginForPassWordActivity) {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onResponse(BaseResponse response, String message) {
        SysInfoRsp sysInfo = (SysInfoRsp) response;
        // The SSO type is written only when ssoConfig exists. The VPN code and mode are written
        // here only when both ssoConfig and vpnConfig exist, so a reply with VPN config but no SSO
        // config leaves them untouched.
        if(sysInfo.ssoConfig != null) {
            activity.prefs.putString("KEY.SSO.TYPE", sysInfo.ssoConfig.getSsoType());
            activity.prefs.commit();
            if(sysInfo.vpnConfig != null) {
                activity.prefs.putString("KEY.VPN.CODE", sysInfo.vpnConfig.getVpnCode());
                activity.prefs.commit();
                activity.prefs.putString("KEY.VPN.MODE", sysInfo.vpnConfig.getAuthMode());
                activity.prefs.commit();
            }
        }
        if(sysInfo.vpnConfig != null) {
            // Local credentials are touched only in local auth mode. A null or empty local user
            // sets both username and password to null, so a password from an earlier reply does
            // not stay without its user.
            if("local".equals(sysInfo.vpnConfig.getAuthMode())) {
                if(sysInfo.vpnConfig.getLocalUser() != null && !"".equals(sysInfo.vpnConfig.getLocalUser())) {
                    activity.prefs.putString("KEY.VPN.LOCAL.USERNAME", sysInfo.vpnConfig.getLocalUser());
                    activity.prefs.commit();
                    activity.prefs.putString("KEY.VPN.LOCAL.PASSWORD", sysInfo.vpnConfig.getLocalPassowrd());
                    activity.prefs.commit();
                } else {
                    activity.prefs.putString("KEY.VPN.LOCAL.USERNAME", null);
                    activity.prefs.commit();
                    activity.prefs.putString("KEY.VPN.LOCAL.PASSWORD", null);
                    activity.prefs.commit();
                }
            }
            String url = sysInfo.vpnConfig.getUrlPrefix() + "://" + sysInfo.vpnConfig.getUrlHost() + ":" + sysInfo.vpnConfig.getUrlPort();
            activity.prefs.putString("KEY.VPN.URL", url);
            activity.prefs.commit();
            activity.prefs.putString("KEY.VPN.URL.HOST", sysInfo.vpnConfig.getUrlHost());
            activity.prefs.commit();
            activity.prefs.putString("KEY.VPN.URL.PORT", sysInfo.vpnConfig.getUrlPort());
            activity.prefs.commit();
            // This flag is set true whenever vpnConfig is present and set false only in onError.
            activity.prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true);
            activity.prefs.commit();
        }
        if(sysInfo.mobileVersionConfig != null) {
            if(sysInfo.mobileVersionConfig.latestAndroidVerion != null) {
                activity.prefs.putString("KEY.SERVER.APP.VERSION", sysInfo.mobileVersionConfig.latestAndroidVerion);
                activity.prefs.commit();
            }
            if(sysInfo.mobileVersionConfig.latestAndroidDownloadLink != null) {
                activity.prefs.putString("KEY.SERVER.APP.VERSION.URL", sysInfo.mobileVersionConfig.latestAndroidDownloadLink);
                activity.prefs.commit();
            }
        }
        if(sysInfo.faceAuthImpl != null) {
            activity.prefs.putString("KEY.FACE.AUTH.TYPE", sysInfo.faceAuthImpl.faceImplDevice);
            activity.prefs.commit();
        }
        if(sysInfo.voiceAuthImpl != null) {
            activity.prefs.putString("KEY.VOICE.AUTH.TYPE", sysInfo.voiceAuthImpl.voiceImplDevice);
            activity.prefs.commit();
        }
        if(sysInfo.vpnConfig != null && sysInfo.vpnConfig.vpnDailFilterList != null) {
            activity.prefs.putList("KEY.WIFI.FILTER.NAME.LIST", sysInfo.vpnConfig.vpnDailFilterList);
        }
        if(sysInfo.otpConfig != null && sysInfo.otpConfig.getOtpGenerateTime() != null) {
            activity.prefs.putString("KEY.OTP.STEP", sysInfo.otpConfig.getOtpGenerateTime());
            activity.prefs.commit();
        }
        activity.requestLogin();
    }

    @Override
    public void onError(String code, String message) {
        // On failure, login is still requested first, and only then is the VPN flag cleared and
        // the progress tip dismissed. The success path does not dismiss it here.
        activity.requestLogin();
        activity.prefs.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", false);
        activity.prefs.commit();
        activity.getProgressTip().dismiss();
    }

    final LoginForPassWordActivity activity;
}

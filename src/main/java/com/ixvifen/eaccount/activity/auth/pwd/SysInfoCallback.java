package com.ixvifen.eaccount.activity.auth.pwd;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.SysInfoRsp;
import com.ixvifen.eaccount.utils.PreferenceStore;

import java.util.List;

class SysInfoCallback implements ResponseCallback {

    SysInfoCallback(LoginForPassWordActivity loginForPassWordActivity) {
        activity = loginForPassWordActivity;
    }

    @Override
    public void onResponse(BaseResponse baseresponse, String s1) {
        SysInfoRsp sysinforeq = (SysInfoRsp) baseresponse;
        if(sysinforeq.ssoConfig != null) {
            PreferenceStore preferencestore = activity.prefs;
            preferencestore.putString("KEY.SSO.TYPE", sysinforeq.ssoConfig.getSsoType());
            preferencestore.commit();
            if(sysinforeq.vpnConfig != null) {
                preferencestore = activity.prefs;
                preferencestore.putString("KEY.VPN.CODE", sysinforeq.vpnConfig.getVpnCode());
                preferencestore.commit();
                preferencestore = activity.prefs;
                preferencestore.putString("KEY.VPN.MODE", sysinforeq.vpnConfig.getAuthMode());
                preferencestore.commit();
            }
        }
        if(sysinforeq.vpnConfig != null) {
            if("local".equals(sysinforeq.vpnConfig.getAuthMode())) {
                if(sysinforeq.vpnConfig.getLocalUser() != null && !"".equals(sysinforeq.vpnConfig.getLocalUser())) {
                    PreferenceStore preferencestore1 = activity.prefs;
                    preferencestore1.putString("KEY.VPN.LOCAL.USERNAME", sysinforeq.vpnConfig.getLocalUser());
                    preferencestore1.commit();
                    preferencestore1 = activity.prefs;
                    preferencestore1.putString("KEY.VPN.LOCAL.PASSWORD", sysinforeq.vpnConfig.getLocalPassowrd());
                    preferencestore1.commit();
                } else {
                    PreferenceStore preferencestore2 = activity.prefs;
                    preferencestore2.putString("KEY.VPN.LOCAL.USERNAME", null);
                    preferencestore2.commit();
                    preferencestore2 = activity.prefs;
                    preferencestore2.putString("KEY.VPN.LOCAL.PASSWORD", null);
                    preferencestore2.commit();
                }
            }
            String s3 = sysinforeq.vpnConfig.getUrlPrefix() + "://" + sysinforeq.vpnConfig.getUrlHost() + ":" + sysinforeq.vpnConfig.getUrlPort();
            PreferenceStore preferencestore3 = activity.prefs;
            preferencestore3.putString("KEY.VPN.URL", s3);
            preferencestore3.commit();
            preferencestore3 = activity.prefs;
            preferencestore3.putString("KEY.VPN.URL.HOST", sysinforeq.vpnConfig.getUrlHost());
            preferencestore3.commit();
            preferencestore3 = activity.prefs;
            preferencestore3.putString("KEY.VPN.URL.PORT", sysinforeq.vpnConfig.getUrlPort());
            preferencestore3.commit();
            preferencestore3 = activity.prefs;
            preferencestore3.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", true);
            preferencestore3.commit();
        }
        if(sysinforeq.mobileVersionConfig != null) {
            if(sysinforeq.mobileVersionConfig.latestAndroidVerion != null) {
                PreferenceStore preferencestore4 = activity.prefs;
                preferencestore4.putString("KEY.SERVER.APP.VERSION", sysinforeq.mobileVersionConfig.latestAndroidVerion);
                preferencestore4.commit();
            }
            if(sysinforeq.mobileVersionConfig.latestAndroidDownloadLink != null) {
                PreferenceStore preferencestore5 = activity.prefs;
                preferencestore5.putString("KEY.SERVER.APP.VERSION.URL", sysinforeq.mobileVersionConfig.latestAndroidDownloadLink);
                preferencestore5.commit();
            }
        }
        if(sysinforeq.faceAuthImpl != null) {
            PreferenceStore preferencestore6 = activity.prefs;
            preferencestore6.putString("KEY.FACE.AUTH.TYPE", sysinforeq.faceAuthImpl.faceImplDevice);
            preferencestore6.commit();
        }
        if(sysinforeq.voiceAuthImpl != null) {
            PreferenceStore preferencestore7 = activity.prefs;
            preferencestore7.putString("KEY.VOICE.AUTH.TYPE", sysinforeq.voiceAuthImpl.voiceImplDevice);
            preferencestore7.commit();
        }
        if(sysinforeq.vpnConfig != null && sysinforeq.vpnConfig.vpnDailFilterList != null) {
            List<String> list = sysinforeq.vpnConfig.vpnDailFilterList;
            activity.prefs.putList("KEY.WIFI.FILTER.NAME.LIST", list);
        }
        if(sysinforeq.otpConfig != null && sysinforeq.otpConfig.getOtpGenerateTime() != null) {
            PreferenceStore preferencestore8 = activity.prefs;
            preferencestore8.putString("KEY.OTP.STEP", sysinforeq.otpConfig.getOtpGenerateTime());
            preferencestore8.commit();
        }
        activity.requestLogin();
    }

    @Override
    public void onError(String s1, String s2) {
        activity.requestLogin();
        PreferenceStore preferencestore = activity.prefs;
        preferencestore.putBoolean("KEY.IS.HAVE.SSO.VPN.PORT", false);
        preferencestore.commit();
        activity.getProgressTip().dismiss();
    }

    final LoginForPassWordActivity activity;
}

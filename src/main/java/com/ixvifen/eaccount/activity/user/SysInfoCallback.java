/*
 * Handles the system-info reply for the update check. It saves the server's latest Android version
 * and download link into the fragment's preferences, then runs checkAppVersion on the UI thread to
 * compare them with the installed version. Both paths hide the loading indicator that fetchSysInfo
 * showed.
 */
package com.ixvifen.eaccount.activity.user;

import com.ixvifen.eaccount.entity.MobileVersionConfig;
import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.SysInfoRsp;

class SysInfoCallback implements ResponseCallback {
    final UserFragment fragment;

    SysInfoCallback(UserFragment userFragment) {
        super();
        fragment = userFragment;
    }

    @Override // com.ixvifen.eaccount.e.ResponseCallback
    public void onError(String code, String message) {
        // On error no version check runs; the error text is toasted instead.
        fragment.showToast(message);
        fragment.getLoadingIndicator().hideLoading();
    }

    @Override // com.ixvifen.eaccount.e.ResponseCallback
    public void onResponse(BaseResponse response, String message) {
        SysInfoRsp sysInfo = (SysInfoRsp) response;
        MobileVersionConfig mobileVersionConfig = sysInfo.mobileVersionConfig;
        // A null config or a null field leaves the earlier saved value in place, so the check then
        // compares against whatever was stored before.
        if (mobileVersionConfig != null) {
            if (mobileVersionConfig.latestAndroidVerion != null) {
                fragment.preferences.putString("KEY.SERVER.APP.VERSION", sysInfo.mobileVersionConfig.latestAndroidVerion);
                fragment.preferences.commit();
            }
            if (sysInfo.mobileVersionConfig.latestAndroidDownloadLink != null) {
                fragment.preferences.putString("KEY.SERVER.APP.VERSION.URL", sysInfo.mobileVersionConfig.latestAndroidDownloadLink);
                fragment.preferences.commit();
            }
        }
        // Posted only after both commits, so checkAppVersion reads the values just saved.
        fragment.getActivity().runOnUiThread(new CheckVersionTask(this));
        fragment.getLoadingIndicator().hideLoading();
    }
}

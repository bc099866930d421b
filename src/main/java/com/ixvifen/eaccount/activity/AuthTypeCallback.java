/*
 * Turns the auth-type response for another app into a handler message for SplashActivity. It
 * stores the first entry's package and sort name on the activity, then sends message 1 with the
 * first segment of its security-level auths. Message 2 is sent whenever a step finds nothing or
 * the request fails.
 */
package com.ixvifen.eaccount.activity;

import com.ixvifen.eaccount.activity.auth.AuthValueParser;
import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.entity.AppAuthInfo;
import com.ixvifen.eaccount.entity.AppAuthTypeInfo;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.GetOtherAppAuthTypeRsp;
import com.ixvifen.eaccount.utils.StringUtils;

class AuthTypeCallback implements ResponseCallback {

    final SplashActivity activity;

    AuthTypeCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse base, String info) {
        GetOtherAppAuthTypeRsp rsp = (GetOtherAppAuthTypeRsp) base;
        if (rsp != null && StringUtils.isNotEmpty(rsp.data)) {
            // Only the first AppAuthInfo is read; any further entries are ignored.
            AppAuthInfo appAuthInfo = rsp.data.get(0);
            // These are set before the security-level checks, so they are filled even when the
            // flow ends in message 2.
            activity.appPackageName = appAuthInfo.getAndroidPackageName();
            activity.sortName = appAuthInfo.getSortName();
            if (appAuthInfo.getSecurityLevel() != null) {
                AppAuthTypeInfo typeInfo = appAuthInfo.getSecurityLevel();
                if (StringUtils.isNotEmpty(typeInfo.getAuths())) {
                    String authCode = AuthValueParser.firstSegment(typeInfo.getAuths());
                    if (StringUtils.isNotEmpty(authCode)) {
                        // SplashHandler case 1 stores this as authCode and then fetches the child
                        // info.
                        activity.delayHandler.obtainMessage(1, authCode).sendToTarget();
                    } else {
                        activity.delayHandler.sendEmptyMessage(2);
                    }
                } else {
                    activity.delayHandler.sendEmptyMessage(2);
                }
            } else {
                activity.delayHandler.sendEmptyMessage(2);
            }
        } else {
            com.orhanobut.logger.Logger.d("数据为空，默认为没有权限");
            activity.delayHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onError(String code, String info) {
        com.orhanobut.logger.Logger.d("接口失败，默认为没有权限");
        activity.delayHandler.sendEmptyMessage(2);
    }

}

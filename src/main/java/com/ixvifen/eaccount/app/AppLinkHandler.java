/*
 * Passes encrypted data between this app and other apps through link URIs. Every outcome goes to a
 * ConnectionListener as an ApiResult: code 0 on success, or a distinct negative code with a
 * message. Outgoing, launchApp validates its inputs, then buildIntent turns the user into JSON
 * plus a send-time suffix, encrypts it and attaches it as the u parameter. launchApp then starts a
 * view intent. Incoming, handleUri runs its checks in a fixed order, each failure returning early,
 * and delivers the parsed app data on success.
 */
package com.ixvifen.eaccount.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvifen.eaccount.d.ConnectionListener;
import com.ixvifen.eaccount.entiy.BCAppInfo;
import com.ixvifen.eaccount.entiy.BCUserInfo;
import com.ixvifen.eaccount.result.ApiResult;
import com.ixvifen.eaccount.utils.CryptoUtils;
import com.ixvifen.eaccount.utils.JsonUtils;
import com.ixvifen.eaccount.utils.TimeUtils;

/**
 * E账通APP授权处理类
 * 主要处理授权跳转
 */

public class AppLinkHandler {

    /**
     * 主动跳转第三方APP
     */
    public static void launchApp(Context context, String appId, String linkAction, BCUserInfo userInfo, ConnectionListener listener) {
        // Checked in the order appId, linkAction, userInfo; the first missing one reports its own
        // code (-5004, -5013, -5003) and returns, so only one callback fires.
        if (TextUtils.isEmpty(appId)) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5004);
            apiResult.setMessage("AppID为空");
            listener.onDisconnected(apiResult);
            return;
        }
        if (TextUtils.isEmpty(linkAction)) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5013);
            apiResult.setMessage("scheme为空");
            listener.onDisconnected(apiResult);
            return;
        }
        if (null == userInfo) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5003);
            apiResult.setMessage("用户信息获取失败");
            listener.onDisconnected(apiResult);
            return;
        }
        Intent intent = buildIntent(appId, linkAction, userInfo);
        if (null != intent) {
            try {
                // startActivity throws when nothing handles the URI; that or any other exception
                // becomes -5014, and onConnected fires only after the start returned normally.
                context.startActivity(intent);
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(0);
                listener.onConnected(apiResult);
            } catch (Exception e) {
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(-5014);
                apiResult.setMessage("没有安装应用");
                listener.onDisconnected(apiResult);
            }
        }
    }

    public static Intent buildIntent(String appId, String linkAction, BCUserInfo userInfo) {
        long createInTime = System.currentTimeMillis();
        String userJson = JsonUtils.toJson(userInfo);
        StringBuilder builder = new StringBuilder();
        builder.append(userJson);
        builder.append("@");
        builder.append(createInTime);
        String plainText = builder.toString();
        String encryptText = CryptoUtils.encrypt(appId, plainText);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(linkAction).append("?u=").append(encryptText);
        Uri uri = Uri.parse(urlBuilder.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity Context such as the
        // Application, which Android otherwise refuses.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 被动接收授权跳转
     */
    public static void handleUri(Uri uri, ConnectionListener listener) {
        if (uri == null) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5009);
            apiResult.setMessage("URI为空");
            listener.onDisconnected(apiResult);
            return;
        }
        String uriStr = uri.toString();
        // The whole URI string must begin with this exact scheme, host and "?u=" prefix; any other
        // host or parameter order gives -5010.
        if (!uriStr.startsWith("eaccount://app.splash.auth?u=")) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5010);
            apiResult.setMessage("URI不合法");
            listener.onDisconnected(apiResult);
            return;
        }
        String query = uri.getQuery();
        if (TextUtils.isEmpty(query)) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5011);
            apiResult.setMessage("URI参数为空");
            listener.onDisconnected(apiResult);
            return;
        }
        if (!query.startsWith("u=")) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5012);
            apiResult.setMessage("URI参数不合法");
            listener.onDisconnected(apiResult);
            return;
        }
        // Drops the two-character "u=" prefix: query "u=abc" yields "abc", while "u=" alone yields
        // "" and fails with -5000.
        String encryptText = query.substring(2, query.length());
        if (TextUtils.isEmpty(encryptText)) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5000);
            apiResult.setMessage("加密数据为空");
            listener.onDisconnected(apiResult);
            return;
        }
        // Decrypts with a fixed literal as CryptoUtils' first argument; a null or empty result is
        // reported as -5001.
        String decryptText = CryptoUtils.decrypt("YOUR_APP_KEY", encryptText);
        if (TextUtils.isEmpty(decryptText)) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5001);
            apiResult.setMessage("解密错误");
            listener.onDisconnected(apiResult);
            return;
        }
        if (!TimeUtils.hasAtSign(decryptText)) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5006);
            apiResult.setMessage("用户数据不合法");
            listener.onDisconnected(apiResult);
            return;
        }
        if (!TimeUtils.isWithinTenSeconds(decryptText)) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5002);
            apiResult.setMessage("信息过期");
            listener.onDisconnected(apiResult);
            return;
        }
        try {
            // The JSON is everything before the first '@', matching the JSON@time layout
            // buildIntent writes. Without an '@', substring(0, -1) throws, and the catch reports
            // -5008, as it does for any exception from JsonUtils.fromJson.
            int endIndex = decryptText.indexOf("@");
            String appInfoJson = decryptText.substring(0, endIndex);
            BCAppInfo bcAppInfo = (BCAppInfo) JsonUtils.fromJson(appInfoJson, BCAppInfo.class);
            // A null parse gives -5007; on success only bcAppInfo.getData() is passed on, as the
            // ApiResult's data.
            if (bcAppInfo != null) {
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(0);
                apiResult.setData(bcAppInfo.getData());
                listener.onConnected(apiResult);
            } else {
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(-5007);
                apiResult.setMessage("APP信息获取失败");
                listener.onDisconnected(apiResult);
            }
        } catch (Exception e) {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-5008);
            apiResult.setMessage("APP信息解析错误");
            listener.onDisconnected(apiResult);
        }
    }
}

package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvifen.eaccount.app.EAccoutApplication;

public class NetworkUtils
{
    private static Context appContext;

    /**
     * 读取当前生效的网络链接信息
     * @param context 当前调用者的上下文信息，所属的Activity或者是Application
     * @return 当前生效的网络链接信息
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        try {
            // A null context falls back to the application. Any exception, including a null
            // manager, returns null, so isNetworkConnected reports false.
            ConnectivityManager manager = (ConnectivityManager) (context == null ? EAccoutApplication.getInstance(): context).getSystemService(Context.CONNECTIVITY_SERVICE);

            return manager.getActiveNetworkInfo();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 判断当前有没有生效的网络连接（当前是否联网状态）
     * @param context 当前调用者的上下文信息，所属的Activity或者是Application
     * @return true-已经联网
     */
    public static boolean isNetworkConnected(Context context)
    {
        NetworkInfo activeNetwork = getActiveNetwork(context);
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

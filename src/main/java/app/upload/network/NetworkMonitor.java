/*
 * Holds one process-wide instance that answers whether a connected network is available. init must
 * run first: it builds the instance from the system connectivity service and registers a
 * NetworkChangeReceiver for connectivity broadcasts. Until then getInstance returns null.
 */
package app.upload.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orhanobut.logger.Logger;

public class NetworkMonitor {
    // 静态实例
    private static NetworkMonitor instance;
    private BroadcastReceiver receiver = new NetworkChangeReceiver(this);
    private ConnectivityManager connectivityManager;

    /**
     * 私有构造函数，确保外部无法通过 new 关键字创建实例。
     */
    private NetworkMonitor(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public static void init(Context context) {
        // Only the first call creates and registers; later calls, even with another context, keep
        // the first instance and its registration.
        if (instance == null) {
            instance = new NetworkMonitor((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            context.registerReceiver(instance.receiver, new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Queries the active network on every call instead of relying on the broadcasts.
     */
    public boolean isNetworkConnected() {
        if (connectivityManager == null) {
            Logger.d("%s: %s", "NetworkManager", "connectivityManager = null");
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            Logger.d("%s: %s", "NetworkManager", "network disable");
            return false;
        }
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }
}

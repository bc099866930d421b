/*
 * Listens for the connectivity-change broadcasts registered by NetworkMonitor.init and logs
 * whether an active, connected network exists at that moment; it only logs and changes no state.
 */
package app.upload.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orhanobut.logger.Logger;

class NetworkChangeReceiver extends BroadcastReceiver {
    final NetworkMonitor monitor;

    NetworkChangeReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other intent action falls through and is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                Logger.d("%s: %s", "NetworkManager", "connectivityManager = null");
                return;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                Logger.d("%s: %s", "NetworkManager", "network enable");
            } else {
                Logger.d("%s: %s", "NetworkManager", "network disable");
            }
        }
    }

}

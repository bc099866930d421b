/*
 * Receives VPN status changes from the SSL VPN SDK, forwards each status to MainActivity and logs
 * the reconnected, offline and online states.
 */
package com.ixvifen.eaccount.activity;

import android.util.Log;

import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.OnStatusChangedListener;
import com.sangfor.ssl.StatusChangedReason;

class VpnStatusListener implements OnStatusChangedListener {
    final MainActivity mainActivity;

    VpnStatusListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onStatusCallback(IConstants.VPNStatus vPNStatus, StatusChangedReason statusChangedReason) {
        this.mainActivity.onVpnStatusChanged(vPNStatus);
        // Every status, success or failure, clears the activity's login-in-progress flag once the
        // activity has handled it.
        this.mainActivity.isLoginInProgress = false;
        switch (vPNStatus) {
            case VPNRECONNECTED: {
                Log.i("devuser", "VPNRECONNECTED");
            }
            break;
            case VPNOFFLINE: {
                Log.i("devuser", "VPNOFFLINE");
            }
            break;
            // VPNONLINE is logged and then runs into the empty default branch, which adds nothing.
            case VPNONLINE: {
                Log.i("devuser", "VPNONLINE");
            }
            default: {
            }
        }
    }
}

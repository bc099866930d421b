// Stand-in for the Sangfor VPN SDK's SangforAuthManager (com.sangfor.ssl, a VPN service): no VPN client is present, so the tunnel is always offline.
package com.sangfor.ssl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SangforAuthManager {
    private static final SangforAuthManager INSTANCE = new SangforAuthManager();

    private final List<OnStatusChangedListener> listeners = new CopyOnWriteArrayList<>();

    private SangforAuthManager() {
    }

    public static SangforAuthManager getInstance() {
        return INSTANCE;
    }

    public IConstants.VPNStatus queryStatus() {
        return IConstants.VPNStatus.VPNOFFLINE;
    }

    /**
     * Registers a listener for state changes; with no VPN client the state never changes.
     */
    public void addStatusChangedListener(OnStatusChangedListener listener) {
        listeners.add(listener);
    }

    public void removeStatusChangedListener(OnStatusChangedListener listener) {
        listeners.remove(listener);
    }

    /** Starts a password login; with no VPN client every attempt ends offline. */
    public void startPasswordAuthLogin(android.app.Application application, android.app.Activity activity,
            IConstants.VPNMode mode, java.net.URL url, String user, String password) {
        notifyOffline();
    }

    public void vpnLogout() {
        notifyOffline();
    }

    private void notifyOffline() {
        for (OnStatusChangedListener listener : listeners) {
            listener.onStatusCallback(IConstants.VPNStatus.VPNOFFLINE, StatusChangedReason.NO_VPN_CLIENT);
        }
    }
}

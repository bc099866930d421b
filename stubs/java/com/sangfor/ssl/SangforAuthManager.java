// Stand-in for the Sangfor VPN SDK's SangforAuthManager (com.sangfor.ssl, a VPN client): no tunnel is built; it keeps the state it is put in (a login puts it online, a logout offline) and reports each change to its listeners.
package com.sangfor.ssl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SangforAuthManager {
    private static final SangforAuthManager INSTANCE = new SangforAuthManager();

    private final List<OnStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
    private IConstants.VPNStatus status = IConstants.VPNStatus.VPNOFFLINE;

    private SangforAuthManager() {
    }

    public static SangforAuthManager getInstance() {
        return INSTANCE;
    }

    public IConstants.VPNStatus queryStatus() {
        return status;
    }

    public void addStatusChangedListener(OnStatusChangedListener listener) {
        listeners.add(listener);
    }

    public void removeStatusChangedListener(OnStatusChangedListener listener) {
        listeners.remove(listener);
    }

    /** Logs in with the account: the state becomes online. */
    public void startPasswordAuthLogin(android.app.Application application, android.app.Activity activity,
            IConstants.VPNMode mode, java.net.URL url, String user, String password) {
        setStatus(IConstants.VPNStatus.VPNONLINE, StatusChangedReason.USER_LOGIN);
    }

    public void vpnLogout() {
        setStatus(IConstants.VPNStatus.VPNOFFLINE, StatusChangedReason.USER_LOGOUT);
    }

    private void setStatus(IConstants.VPNStatus status, StatusChangedReason reason) {
        this.status = status;
        for (OnStatusChangedListener listener : listeners) {
            listener.onStatusCallback(status, reason);
        }
    }
}

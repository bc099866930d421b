// Stand-in for the Sangfor VPN SDK's IConstants (com.sangfor.ssl): VPN connection states.
package com.sangfor.ssl;

public interface IConstants {
    enum VPNStatus {
        VPNONLINE,
        VPNOFFLINE,
        VPNRECONNECTED
    }

    enum VPNMode {
        L3VPN
    }
}

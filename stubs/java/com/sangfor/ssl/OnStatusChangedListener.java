// Stand-in for the Sangfor VPN SDK's OnStatusChangedListener (com.sangfor.ssl): told of VPN state changes.
package com.sangfor.ssl;

public interface OnStatusChangedListener {
    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}

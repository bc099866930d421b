// Stand-in for the Sangfor VPN SDK's StatusChangedReason (com.sangfor.ssl): why the VPN state changed.
package com.sangfor.ssl;

public enum StatusChangedReason {
    USER_LOGIN,
    USER_LOGOUT
}

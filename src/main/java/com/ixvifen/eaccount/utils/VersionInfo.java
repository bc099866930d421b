/*
 * Holds the latest version-check reply in a lazily created single instance. VersionCheckCallback
 * fills it through updateFrom, and AppUpdateUtils.downloadApk reads the link; before any reply
 * arrives, getDownloadLink returns null.
 */
package com.ixvifen.eaccount.utils;

import com.ixvifen.eaccount.proto.version.CheckClientVersionRsp;

/**
 * 客户端版本信息
 */
public class VersionInfo {

    private String minimumVersion;
    private String downloadLink;

    private static VersionInfo instance;

    public static VersionInfo getInstance() {
        if (instance == null) {
            instance = new VersionInfo();
        }

        return instance;
    }

    private VersionInfo() {
    }

    public String getDownloadLink() {
        return this.downloadLink;
    }

    public void updateFrom(CheckClientVersionRsp rsp) {
        this.minimumVersion = rsp.minimumVersion;
        this.downloadLink = rsp.downloadLink;
    }
}

/*
 * A TypeToken subclass that captures QRCodeInfo, so that getType() gives handleScanResult the type
 * to parse scanned JSON into.
 */
package com.ixvifen.eaccount.activity.auth.qr;

import com.ixvifen.eaccount.entity.QRCodeInfo;
import com.google.gson.reflect.TypeToken;

class QRCodeInfoTypeToken extends TypeToken<QRCodeInfo> {

    final ScannerAuthActivity activity;

    QRCodeInfoTypeToken(ScannerAuthActivity activity) {
        this.activity =activity;
    }
}

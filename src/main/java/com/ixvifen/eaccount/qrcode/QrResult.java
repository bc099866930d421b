/*
 * Carries the result of a QR code step in public fields: an int code, plus either a message or a
 * QRCodeInfo, a token and a flag. Fields a constructor does not set stay null or false.
 */
package com.ixvifen.eaccount.qrcode;

import com.ixvifen.eaccount.entity.QRCodeInfo;

public class QrResult {

    public QrResult(int code) {
        this.code = code;
    }

    public QrResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public QrResult(int code, QRCodeInfo qrCodeInfo, String token, boolean nologin) {
        this.code = code;
        this.qrCodeInfo = qrCodeInfo;
        this.token = token;
        // The valid field takes the nologin argument exactly as passed, not inverted.
        this.valid = nologin;
    }

    public int code ;
    public QRCodeInfo qrCodeInfo;
    public String token;
    public String message;
    public boolean valid;

    public String getMessage() {
        return message;
    }
}

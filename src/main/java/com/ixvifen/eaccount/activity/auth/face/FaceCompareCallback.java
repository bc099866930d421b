/*
 * Turns the HTTP reply to a face-comparison request into messages on the in-app face activity's
 * handler. Every reply, whether a network failure, a bad status or a parsed body, adds one to the
 * activity's compareCount. Once that count reaches 3 without a match, the handler gets message 2,
 * or message 3 for timeout, refused-connection and no-route errors. A similarity of at least 70
 * marks the face matched. Success (message 1) goes out only when the mouth-open flag is set too;
 * otherwise the MotionMouth event sends it later.
 */
package com.ixvifen.eaccount.activity.auth.face;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class FaceCompareCallback implements Callback {
    final InAppAuthFaceActivity host;

    FaceCompareCallback(InAppAuthFaceActivity host) {
        this.host = host;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        com.orhanobut.logger.Logger.d("失败");
        // Network failures count as attempts, so three failed calls end the check the same way
        // three mismatches do.
        this.host.compareCount = this.host.compareCount + 1;
        // Below three attempts, or once a match exists, a failure stays silent so the remaining
        // frames can still be compared.
        if (this.host.compareCount >= 3 && !this.host.faceMatched) {
            // Message 3 marks errors where the server could not be reached; every other
            // IOException maps to message 2.
            if (e instanceof SocketTimeoutException) {
                this.host.getHandler().sendEmptyMessage(3);
            } else if (e instanceof ConnectException) {
                this.host.getHandler().sendEmptyMessage(3);
            } else if (e instanceof NoRouteToHostException) {
                this.host.getHandler().sendEmptyMessage(3);
            } else {
                this.host.getHandler().sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        this.host.compareCount = this.host.compareCount + 1;
        // Only a successful reply's body is read, which closes it; any other is closed here.
        if (!response.isSuccessful()) {
            response.close();
        }
        if (response.isSuccessful()) {
            try {
                // A body that is not valid JSON, or a missing data object (optJSONObject returns
                // null), throws into the catch below and counts as a failed attempt.
                JSONObject json = new JSONObject(response.body().string());
                if (json.optInt("code") == 0) {
                    // optDouble returns NaN for a missing key, and NaN fails the >= 70 test, so a
                    // reply with no score counts as a mismatch.
                    double similarity = json.optJSONObject("data").optDouble("similarity");
                    // a similarity score of 70 or more counts as a match
                    if (similarity >= 70.0d) {
                        this.host.faceMatched = true;
                        com.orhanobut.logger.Logger.d("人脸对比成功-->" + this.host.compareCount);
                        // If the mouth has not opened yet, nothing is sent here; the MotionMouth
                        // handler checks faceMatched itself and sends success then.
                        if (this.host.faceMatched && this.host.mouthOpened) {
                            com.orhanobut.logger.Logger.d("人脸活体验证成功");
                            this.host.getHandler().sendEmptyMessage(1);
                            return;
                        }
                        return;
                    }
                    // Example: a third reply scoring 65 leaves compareCount at 3 and faceMatched
                    // false, so message 2 is sent.
                    com.orhanobut.logger.Logger.d("人脸对比失败-->" + this.host.compareCount);
                    if (this.host.compareCount >= 3 && !this.host.faceMatched) {
                        this.host.getHandler().sendEmptyMessage(2);
                    }
                } else if (this.host.compareCount >= 3 && !this.host.faceMatched) {
                    this.host.getHandler().sendEmptyMessage(2);
                }
            } catch (Exception e) {
                com.orhanobut.logger.Logger.d(e.toString());
                if (this.host.compareCount >= 3 && !this.host.faceMatched) {
                    this.host.getHandler().sendEmptyMessage(2);
                }
            }
        } else if (this.host.compareCount >= 3 && !this.host.faceMatched) {
            this.host.getHandler().sendEmptyMessage(2);
        }
    }
}

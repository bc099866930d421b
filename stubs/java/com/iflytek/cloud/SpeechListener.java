// Stand-in for the iFlytek speech SDK's SpeechListener (com.iflytek.cloud): replies to voiceprint requests.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechListener {
    void onBufferReceived(byte[] buffer);

    void onEvent(int eventType, Bundle params);

    void onCompleted(SpeechError error);
}

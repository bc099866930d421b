// Stand-in for the iFlytek voiceprint engine (com.iflytek.cloud.SpeakerVerifier, a cloud/device service): no engine is present, so every session and request ends in an error sent to its listener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SpeakerVerifier {
    /**
     * Code reported for every session and request: no voiceprint engine is installed.
     */
    public static final int ERROR_ENGINE_NOT_INSTALLED = 21001;

    private static SpeakerVerifier instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private SpeakerVerifier() {
    }

    public static synchronized SpeakerVerifier createVerifier(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeakerVerifier();
        }
        if (listener != null) {
            instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_ENGINE_NOT_INSTALLED);
                }
            });
        }
        return instance;
    }

    public static synchronized SpeakerVerifier getVerifier() {
        return instance;
    }

    /**
     * Sets one parameter; key "params" with a null value clears them all.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /**
     * A password of length random digits.
     */
    public String generatePassword(int length) {
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            password.append((char) ('0' + random.nextInt(10)));
        }
        return password.toString();
    }

    public void startListening(final VerifierListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(noEngine());
            }
        });
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    /**
     * No session ever runs, so this is always false.
     */
    public boolean isListening() {
        return false;
    }

    public void getPasswordList(SpeechListener listener) {
        complete(listener);
    }

    public void sendRequest(String cmd, String authId, SpeechListener listener) {
        complete(listener);
    }

    public boolean destroy() {
        synchronized (SpeakerVerifier.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }

    private void complete(final SpeechListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(noEngine());
            }
        });
    }

    private static SpeechError noEngine() {
        return new SpeechError(ERROR_ENGINE_NOT_INSTALLED, "voiceprint engine not installed");
    }
}

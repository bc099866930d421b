// Stand-in for the iFlytek voiceprint engine (com.iflytek.cloud.SpeakerVerifier, a cloud/device service): records through AudioRecord, trains a model per auth_id ("train") or checks an utterance against it ("verify") with Voiceprint, writes the recording to isv_audio_path, and answers password lists and que/del requests.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerVerifier {
    /** Error codes: no speech before the leading-silence limit, a model already trained under auth_id, none to verify against, no recording. */
    static final int ERROR_NO_SPEECH = 10118;
    static final int ERROR_MODEL_EXISTS = 10121;
    static final int ERROR_NO_MODEL = 10116;
    static final int ERROR_AUDIO = 20006;
    /** Result err codes: the voice does not match, the speech is too short. */
    static final int ERR_NO_MATCH = 11600;
    static final int ERR_TOO_SHORT = 11606;
    /** Audio is read in 20 ms pieces; speech waits at most 5 s to begin. */
    private static final int PIECE = Voiceprint.RATE / 50;
    private static final int BEGIN_TIMEOUT = Voiceprint.RATE * 5;

    private static SpeakerVerifier instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Session session;

    private SpeakerVerifier() {
    }

    /**
     * Init always reports 0 here, even though no SpeechUtility was set up; the iFlytek SDK needs
     * one set up before it can create an engine.
     */
    public static synchronized SpeakerVerifier createVerifier(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeakerVerifier();
        }
        if (listener != null) {
            instance.mainHandler.post(() -> listener.onInit(0));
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

    /** Starts recording a session with the parameters set so far (a running one is cancelled). */
    public void startListening(final VerifierListener listener) {
        cancel();
        session = new Session(listener, new HashMap<>(parameters));
        session.start();
    }

    /** Ends the recording; speech already begun is still evaluated. */
    public void stopListening() {
        if (session != null) {
            session.stopped = true;
        }
    }

    /** Ends the session without any further callback. */
    public void cancel() {
        if (session != null) {
            session.cancelled = true;
            session.stopped = true;
            session = null;
        }
    }

    public boolean isListening() {
        return session != null && session.isAlive() && !session.stopped;
    }

    /** Answers {"num_pwd":[...]} with rgn (default 5) passwords of 8 digits. */
    public void getPasswordList(SpeechListener listener) {
        StringBuilder json = new StringBuilder("{\"num_pwd\":[");
        for (int i = 0; i < number(parameters, "rgn", 5); i++) {
            json.append(i == 0 ? "\"" : ",\"").append(generatePassword(8)).append('"');
        }
        reply(listener, json.append("]}").toString());
    }

    /** "que" tells whether a model is stored under authId, "del" removes it: ret 0 if so, else -1. */
    public void sendRequest(String cmd, String authId, SpeechListener listener) {
        // que and del are answered from the models that Voiceprint keeps on this device, while the
        // iFlytek engine sends these requests to its cloud service, where it keeps the voiceprint
        // models.
        boolean done = "del".equals(cmd) ? Voiceprint.remove(authId) : Voiceprint.model(authId) != null;
        reply(listener, "{\"cmd\":\"" + cmd + "\",\"ret\":" + (done ? 0 : -1) + "}");
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeakerVerifier.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }

    private void reply(final SpeechListener listener, String json) {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        mainHandler.post(() -> {
            listener.onBufferReceived(bytes);
            listener.onCompleted(null);
        });
    }

    private static int number(Map<String, String> params, String key, int otherwise) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** One recording: utterances are cut at vad_eos ms of silence; train needs rgn of them, verify one. */
    private final class Session extends Thread {
        private final VerifierListener listener;
        private final Map<String, String> params;
        private final boolean train;
        private final String authId;
        private final List<double[]> voices = new ArrayList<>();
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(VerifierListener listener, Map<String, String> params) {
            this.listener = listener;
            this.params = params;
            this.train = "train".equals(params.get("sst"));
            this.authId = params.get("auth_id");
        }

        @Override
        public void run() {
            if (train && Voiceprint.model(authId) != null) {
                error(ERROR_MODEL_EXISTS, "模型已存在");
                return;
            }
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, Voiceprint.RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(PIECE * 8, AudioRecord.getMinBufferSize(
                    Voiceprint.RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                error(ERROR_AUDIO, "录音设备不可用");
                return;
            }
            record.startRecording();
            int endSilence = number(params, "vad_eos", 1500) * (Voiceprint.RATE / 1000);
            short[] audio = new short[Voiceprint.RATE * 10];
            short[] piece = new short[PIECE];
            int total = 0;
            int speechStart = -1;
            int silence = 0;
            boolean done = false;
            while (!stopped && !done) {
                int n = record.read(piece, 0, PIECE);
                if (n <= 0) {
                    break;
                }
                if (total + n > audio.length) {
                    audio = Arrays.copyOf(audio, audio.length * 2);
                }
                System.arraycopy(piece, 0, audio, total, n);
                total += n;
                double rms = Voiceprint.rms(piece, 0, n);
                final int level = (int) Math.max(0, Math.min(30, (20 * Math.log10(Math.max(rms, 1) / 32768) + 60) / 2));
                final byte[] data = bytes(piece, n);
                post(() -> listener.onVolumeChanged(level, data));
                if (rms >= Voiceprint.SPEECH_RMS) {
                    if (speechStart < 0) {
                        speechStart = total - n;
                        post(listener::onBeginOfSpeech);
                    }
                    silence = 0;
                } else {
                    silence += n;
                }
                if (speechStart < 0 && silence >= BEGIN_TIMEOUT) {
                    error(ERROR_NO_SPEECH, "没有检测到说话");
                    break;
                }
                if (speechStart >= 0 && silence >= endSilence) {
                    done = endOfSpeech(audio, speechStart, total);
                    speechStart = -1;
                    silence = 0;
                }
            }
            if (stopped && !cancelled && speechStart >= 0) {
                endOfSpeech(audio, speechStart, total);
            }
            record.stop();
            record.release();
        }

        /** Evaluates one utterance; true when the session has its answer. */
        private boolean endOfSpeech(short[] audio, int from, int to) {
            post(listener::onEndOfSpeech);
            double[] voice = Voiceprint.features(Arrays.copyOfRange(audio, from, to), to - from);
            final VerifierResult result = new VerifierResult();
            result.err = voice == null ? ERR_TOO_SHORT : 0;
            if (train) {
                result.rgn = number(params, "rgn", 5);
                if (voice != null) {
                    voices.add(voice);
                }
                result.suc = voices.size();
                if (result.suc == result.rgn) {
                    double[] model = new double[voice.length];
                    for (double[] v : voices) {
                        for (int i = 0; i < model.length; i++) {
                            model[i] += v[i] / voices.size();
                        }
                    }
                    Voiceprint.store(authId, model);
                    result.vid = authId;
                }
            } else {
                double[] model = Voiceprint.model(authId);
                if (model == null) {
                    error(ERROR_NO_MODEL, "声纹模型不存在");
                    return true;
                }
                result.rgn = 1;
                result.ret = Voiceprint.matches(model, voice) ? 0 : -1;
                result.err = result.ret == 0 ? 0 : voice == null ? ERR_TOO_SHORT : ERR_NO_MATCH;
                result.suc = result.ret == 0 ? 1 : 0;
            }
            boolean last = !train || result.suc == result.rgn;
            if (last && !write(audio, to)) {
                return true;
            }
            post(() -> listener.onResult(result));
            return last;
        }

        /** Writes the recording to isv_audio_path: WAV when audio_format is "wav", else raw PCM. */
        private boolean write(short[] audio, int length) {
            String path = params.get("isv_audio_path");
            if (path == null) {
                return true;
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("wav".equals(params.get("audio_format")) ? Voiceprint.wav(audio, length) : bytes(audio, length));
                return true;
            } catch (IOException e) {
                error(ERROR_AUDIO, "音频保存失败: " + e.getMessage());
                return false;
            }
        }

        private void error(int code, String description) {
            final SpeechError error = new SpeechError(code, description);
            post(() -> listener.onError(error));
        }

        private void post(final Runnable callback) {
            mainHandler.post(() -> {
                if (!cancelled) {
                    callback.run();
                }
            });
        }
    }

    private static byte[] bytes(short[] pcm, int length) {
        ByteBuffer out = ByteBuffer.allocate(length * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.asShortBuffer().put(pcm, 0, length);
        return out.array();
    }
}

// Stand-in for the iFlytek voiceprint service side (a cloud service): the voice models by auth_id and the acoustic comparison, used by SpeakerVerifier and by the stand-in account server.
package com.iflytek.cloud;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Voiceprint {
    /** Recordings are 16 kHz, 16-bit, mono. */
    public static final int RATE = 16000;
    /** A 20 ms piece whose RMS reaches this counts as speech. */
    static final double SPEECH_RMS = 400;
    private static final int FRAME = 512;
    /** 24 bands of 4 DFT bins (125 Hz each), 0 to 3 kHz. */
    private static final int BANDS = 24;
    /** Fewer voiced frames than this (about half a second) is too short to compare. */
    private static final int MIN_FRAMES = 16;
    /** The largest RMS difference, in dB over the bands, at which two voices are the same speaker. */
    private static final double MAX_DISTANCE = 4.0;
    private static final double[] COS = new double[FRAME];
    private static final double[] SIN = new double[FRAME];
    private static final Map<String, double[]> MODELS = new ConcurrentHashMap<>();

    static {
        for (int i = 0; i < FRAME; i++) {
            COS[i] = Math.cos(2 * Math.PI * i / FRAME);
            SIN[i] = Math.sin(2 * Math.PI * i / FRAME);
        }
    }

    private Voiceprint() {
    }

    /**
     * The long-term spectrum of the speech frames: average band levels in dB, less their mean (so
     * loudness does not count), or null when there is too little speech.
     */
    public static double[] features(short[] pcm, int length) {
        double[] levels = new double[BANDS];
        int frames = 0;
        double[] window = new double[FRAME];
        for (int start = 0; start + FRAME <= length; start += FRAME) {
            if (rms(pcm, start, FRAME) < SPEECH_RMS) {
                continue;
            }
            frames++;
            for (int i = 0; i < FRAME; i++) {
                window[i] = pcm[start + i] * (0.5 - 0.5 * COS[i]);
            }
            for (int band = 0; band < BANDS; band++) {
                double energy = 1e-3;
                for (int bin = band * 4 + 1; bin <= band * 4 + 4; bin++) {
                    double re = 0;
                    double im = 0;
                    for (int i = 0; i < FRAME; i++) {
                        re += window[i] * COS[bin * i % FRAME];
                        im -= window[i] * SIN[bin * i % FRAME];
                    }
                    energy += re * re + im * im;
                }
                levels[band] += 10 * Math.log10(energy);
            }
        }
        if (frames < MIN_FRAMES) {
            return null;
        }
        double mean = 0;
        for (int band = 0; band < BANDS; band++) {
            levels[band] /= frames;
            mean += levels[band] / BANDS;
        }
        for (int band = 0; band < BANDS; band++) {
            levels[band] -= mean;
        }
        return levels;
    }

    /** True when both are present and the RMS difference of their band levels is small enough. */
    public static boolean matches(double[] model, double[] sample) {
        if (model == null || sample == null) {
            return false;
        }
        double sum = 0;
        for (int band = 0; band < BANDS; band++) {
            sum += (model[band] - sample[band]) * (model[band] - sample[band]);
        }
        return Math.sqrt(sum / BANDS) <= MAX_DISTANCE;
    }

    /** The model trained under authId, or null. */
    public static double[] model(String authId) {
        return authId == null ? null : MODELS.get(authId);
    }

    static void store(String authId, double[] model) {
        MODELS.put(authId, model);
    }

    static boolean remove(String authId) {
        return authId != null && MODELS.remove(authId) != null;
    }

    static double rms(short[] pcm, int start, int length) {
        double sum = 0;
        for (int i = start; i < start + length; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        return length == 0 ? 0 : Math.sqrt(sum / length);
    }

    /** The samples of a 16-bit PCM WAV file (its "data" chunk), or null when it is not one. */
    public static short[] pcmOfWav(byte[] wav) {
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || in.getInt(0) != 0x46464952 || in.getInt(8) != 0x45564157) {
            return null;
        }
        for (int at = 12; at + 8 <= wav.length && in.getInt(at + 4) >= 0; at += 8 + in.getInt(at + 4)) {
            if (in.getInt(at) == 0x61746164) {
                int length = Math.min(in.getInt(at + 4), wav.length - at - 8) / 2;
                short[] pcm = new short[length];
                in.position(at + 8);
                in.asShortBuffer().get(pcm);
                return pcm;
            }
        }
        return null;
    }

    /** A WAV file of the samples (RIFF header, then the 16-bit PCM data). */
    static byte[] wav(short[] pcm, int length) {
        ByteBuffer out = ByteBuffer.allocate(44 + length * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(0x46464952).putInt(36 + length * 2).putInt(0x45564157);
        out.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        out.putInt(0x61746164).putInt(length * 2);
        out.asShortBuffer().put(pcm, 0, length);
        return out.array();
    }
}

package com.ixvifen.eaccount.otp;

/**
 * One code with the period in which it is valid (milliseconds since the epoch).
 */
public class TokenCode {

    private final String code;
    private final long start;
    private final long until;

    TokenCode(String code, long start, long until) {
        this.code = code;
        this.start = start;
        this.until = until;
    }

    /** The code, or null once its period has passed. */
    public String getCurrentCode() {
        long now = System.currentTimeMillis();
        if (now < start || now >= until) return null;
        return code;
    }

    /** Milliseconds left in the code's period (0 once it has passed). */
    public long getRemainingMillis() {
        return Math.max(0, until - System.currentTimeMillis());
    }
}

/*
 * Parses an otpauth TOTP URI into issuer, label, HMAC algorithm, digit count, period and Base32
 * secret, and the constructor rejects bad values. generateCodes turns the current time into a
 * period counter and passes it to hotp, which signs the counter with the decoded secret and
 * truncates the HMAC to a decimal code. getID joins issuer and label and serves as the storage key
 * in TokenPersistence.
 */
package com.ixvifen.eaccount.otp;

import android.net.Uri;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A time-based one-time password token (RFC 6238) read from an otpauth:// URI.
 */
public class Token {

    private String issuer;
    private String label;
    private String algorithm;
    private String secret;
    private int digits;
    private int period;

    /**
     * Parses otpauth://totp/issuer:label?secret=BASE32&algorithm=sha1&digits=6&period=30.
     *
     * @throws IllegalArgumentException when the URI is not a valid TOTP URI
     */
    public Token(String uriString) {
        Uri uri = Uri.parse(uriString);
        // The URI host must be "totp"; any other token type is rejected.
        if (!"otpauth".equalsIgnoreCase(uri.getScheme()) || !"totp".equalsIgnoreCase(uri.getAuthority())) {
            throw new IllegalArgumentException("not a totp uri");
        }
        String path = uri.getPath();
        if (path == null) path = "";
        while (path.startsWith("/")) path = path.substring(1);
        int sep = path.indexOf(':');
        issuer = sep < 0 ? "" : path.substring(0, sep);
        label = sep < 0 ? path : path.substring(sep + 1);
        String alg = uri.getQueryParameter("algorithm");
        // For example, "sha256" becomes "HmacSHA256", and a missing parameter gives "HmacSHA1".
        algorithm = "Hmac" + (alg == null ? "SHA1" : alg.toUpperCase(Locale.US));
        String d = uri.getQueryParameter("digits");
        // A non-numeric value throws NumberFormatException, which is an IllegalArgumentException,
        // so callers that catch that type also catch this case.
        digits = d == null ? 6 : Integer.parseInt(d);
        String p = uri.getQueryParameter("period");
        period = p == null ? 30 : Integer.parseInt(p);
        secret = uri.getQueryParameter("secret");
        // More than 9 digits is rejected because 10^10 would overflow the int divisor in hotp;
        // invalid Base32 characters throw from base32Decode.
        if (secret == null || base32Decode(secret).length == 0 || digits < 1 || digits > 9 || period < 1) {
            throw new IllegalArgumentException("invalid totp parameters");
        }
        try {
            // Probes the algorithm once, so an unsupported name fails here rather than when a code
            // is generated.
            Mac.getInstance(algorithm);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("unsupported algorithm", e);
        }
    }

    /** Identifies the token in storage: issuer and label. */
    public String getID() {
        return issuer + ":" + label;
    }

    /** The code of the current period, valid until that period ends. */
    public TokenCode generateCodes() {
        long now = System.currentTimeMillis();
        // Example: at 1,000,000,015 ms with a period of 30, the counter is 33,333 and the code is
        // valid from 999,990,000 to 1,000,020,000 ms.
        long counter = now / 1000 / period;
        long start = counter * period * 1000L;
        return new TokenCode(hotp(counter), start, start + period * 1000L);
    }

    private String hotp(long counter) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(base32Decode(secret), algorithm));
            // The counter is written as 8 big-endian bytes, which is ByteBuffer's default order.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // Dynamic truncation: the low nibble of the last byte picks four bytes, and the top
            // bit is masked so the result is non-negative.
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24)
                    | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8)
                    | (hash[offset + 3] & 0xff);
            int div = 1;
            for (int i = 0; i < digits; i++) div *= 10;
            // Example: with 6 digits, 1,234,567,890 gives "567890", and a remainder of 42 is
            // padded to "000042".
            StringBuilder code = new StringBuilder(Integer.toString(binary % div));
            while (code.length() < digits) code.insert(0, '0');
            return code.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 4648 base32, case-insensitive; padding, spaces and dashes are skipped. */
    static byte[] base32Decode(String s) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        // Each character gives 5 bits, so the output is at most length*5/8 bytes; the extra byte
        // is slack.
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8 + 1);
        int buffer = 0;
        int bits = 0;
        for (char c : s.toUpperCase(Locale.US).toCharArray()) {
            if (c == '=' || c == ' ' || c == '-') continue;
            int v = alphabet.indexOf(c);
            if (v < 0) throw new IllegalArgumentException("invalid base32 character");
            // Bits that shift out of the int do no harm, because each output byte only uses the 8
            // bits just above the remaining bit count.
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out.put((byte) (buffer >> bits));
            }
        }
        // Fewer than 8 bits left over at the end are dropped.
        byte[] result = new byte[out.position()];
        out.flip();
        out.get(result);
        return result;
    }
}

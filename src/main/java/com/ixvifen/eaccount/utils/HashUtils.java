/*
 * Hashes strings with a named MessageDigest algorithm into lower-case hex, with md5 as the preset;
 * null or empty input comes back unchanged.
 */
package com.ixvifen.eaccount.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    
    
    private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };

    
    public static String md5(String str) {
        return hash(str, "MD5");
    }

    
    public static String hash(String str, String algorithm) {
        if (str == null || "".equals(str)) {
            return str;
        } else {
            try {
                return digest(str, algorithm);
            } catch (NoSuchAlgorithmException nsae) {
                com.orhanobut.logger.Logger.d("HashUtils", "", nsae);
                // An unknown algorithm name falls back to the decimal String.hashCode, which is
                // not hex and has no fixed length.
                return String.valueOf(str.hashCode());
            }
        }
    }

    
    public static String digest(String input, String algorithm) throws NoSuchAlgorithmException {
        if (input == null || "".equals(input)) {
            return input;
        }
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // it.
        byte[] bytes = input.getBytes();

        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        messageDigest.update(bytes, 0, bytes.length);
        byte[] digestStd = messageDigest.digest();

        return toHex(digestStd);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking before the unsigned shift keeps the sign bit out: byte -1 gives "ff". Each
            // byte yields two characters, so an MD5 digest yields 32.
            sb.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

}

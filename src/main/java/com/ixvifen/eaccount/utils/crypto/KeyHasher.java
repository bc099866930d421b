package com.ixvifen.eaccount.utils.crypto;

import java.security.MessageDigest;

/**
 * Turns a text key of any length into a 16-byte cipher key (its MD5 digest).
 */
public class KeyHasher {

    public static byte[] hash(String key) throws Exception {
        return MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
    }
}

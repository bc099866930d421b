package com.ixvifen.eaccount.utils;

import android.util.Base64;

import com.ixvifen.eaccount.utils.crypto.BlockCipher;
import com.ixvifen.eaccount.utils.crypto.CipherContext;
import com.ixvifen.eaccount.utils.crypto.KeyHasher;

/**
 * SM4 with a caller-given text key (hashed to 16 bytes by KeyHasher). The cipher text is URL-safe
 * Base64 without padding, so it can go into a link query as it is.
 */
public class CryptoUtils {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * Returns null when encryption fails.
     */
    public static String encrypt(String key, String plain) {
        try {
            CipherContext ctx = new CipherContext();
            ctx.usePadding = true;
            BlockCipher cipher = new BlockCipher();
            cipher.generateEncryptKeys(ctx, KeyHasher.hash(key));
            return Base64.encodeToString(cipher.process(ctx, plain.getBytes("UTF-8")), FLAGS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the text is not valid cipher text for this key.
     */
    public static String decrypt(String key, String cipherText) {
        try {
            CipherContext ctx = new CipherContext();
            ctx.usePadding = true;
            BlockCipher cipher = new BlockCipher();
            cipher.generateDecryptKeys(ctx, KeyHasher.hash(key));
            return new String(cipher.process(ctx, Base64.decode(cipherText, FLAGS)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Turns strings into Base64 ciphertext and back using BlockCipher and a class-wide key. Each call
 * builds a fresh CipherContext, sets padding and direction, takes the key bytes either raw or
 * through KeyHasher, expands the round keys, then runs process. decrypt Base64-decodes its input
 * first and reads the output as UTF-8, while encrypt encodes the UTF-8 plaintext and
 * Base64-encodes the result. Any exception makes either method return null.
 */
package com.ixvifen.eaccount.utils.crypto;

import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CryptoUtil {
	/**
	 * Used by encrypt to remove whitespace from the encoded text.
	 */
	private static Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");
	/**
	 * Chooses whether the key goes through KeyHasher.hash or is used as its default-charset bytes.
	 */
	private static boolean useHashedKey = false;
	private static String secretKey = "YOUR_16_BYTE_KEY";

	public static String decrypt(String text) {
		String result;
		try {
			CipherContext ctx = new CipherContext();
			ctx.usePadding = true;
			ctx.direction = 0;
			byte[] secretKeyBytes;
			if (useHashedKey) {
				secretKeyBytes = KeyHasher.hash(secretKey);
			} else {
				secretKeyBytes = secretKey.getBytes();
			}

			BlockCipher cipher = new BlockCipher();
			cipher.generateDecryptKeys(ctx, secretKeyBytes);
			// Input that is not valid Base64 throws and leads to a null result.
			text = new String(cipher.process(ctx, Base64.decode(text, Base64.DEFAULT)), "UTF-8");
			result = text;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}

		return result;
	}

	public static String encrypt(String str) {
		String result;
		try {
			CipherContext ctx = new CipherContext();
			ctx.usePadding = true;
			ctx.direction = 1;
			byte[] secretKeyBytes;
			if (useHashedKey) {
				secretKeyBytes = KeyHasher.hash(secretKey);
			} else {
				secretKeyBytes = secretKey.getBytes();
			}
			BlockCipher cipher = new BlockCipher();
			cipher.generateEncryptKeys(ctx, secretKeyBytes);
			str = Base64.encodeToString(cipher.process(ctx, str.getBytes("UTF-8")), Base64.NO_WRAP);
			if (str != null && str.trim().length() > 0) {
				Matcher matcher = whitespacePattern.matcher(str);
				result = matcher.replaceAll("");
			} else {
				result = str;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			result = null;
		}
		return result;
	}

}

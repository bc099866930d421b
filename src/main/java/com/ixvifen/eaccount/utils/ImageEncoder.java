package com.ixvifen.eaccount.utils;

import java.io.UnsupportedEncodingException;

/**
 * Makes image addresses safe to load: characters that may not appear in a URL (spaces, non-ASCII
 * file names and the like) are percent-encoded as UTF-8, while the URL's own delimiters and
 * existing %XX escapes are kept.
 */
public class ImageEncoder {

    private static final String KEPT = "-._~:/?#[]@!$&'()*+,;=%";

    public static String encode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length());
        try {
            for (int i = 0; i < url.length(); ) {
                int cp = url.codePointAt(i);
                int len = Character.charCount(cp);
                if (cp < 128 && (Character.isLetterOrDigit(cp) || KEPT.indexOf(cp) >= 0)) {
                    sb.append((char) cp);
                } else {
                    for (byte b : url.substring(i, i + len).getBytes("UTF-8")) {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                }
                i += len;
            }
        } catch (UnsupportedEncodingException e) {
            return url;
        }
        return sb.toString();
    }

    public static String encodeImage(String url) {
        return encode(url);
    }
}

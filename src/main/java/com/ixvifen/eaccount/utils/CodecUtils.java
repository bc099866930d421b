/*
 * Base64 helpers: one decodes a single dot-separated JWT segment from URL-safe Base64 into a UTF-8
 * string, and the other encodes a bitmap as a quality-30 JPEG in standard Base64.
 */
package com.ixvifen.eaccount.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CodecUtils {

    public static String decodeJwtPart(String jwt, int part) {
        try {
            // Example: part 1 of "a.b.c" decodes "b". A missing segment or invalid Base64 throws
            // an unchecked exception that is not caught here.
            String[] segment = jwt.split("\\.");
            return decodeBase64(segment[part]);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String decodeBase64(String base64) throws UnsupportedEncodingException {
        byte[] decoded = Base64.decode(base64, Base64.URL_SAFE);
        return new String(decoded, "UTF-8");
    }

    @SuppressLint("NewApi")
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // The DEFAULT flag wraps the output into lines, so the string contains newlines; a
                // null bitmap leaves the result null.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

/*
 * Maps a file name's last extension, lowercased, to a media type through the platform table. A
 * null name, a name without a dot or an unknown extension gives application/octet-stream.
 */
package app.live.detect.util;

import android.webkit.MimeTypeMap;

/**
 * Media type of a file from its extension.
 */
public final class MimeUtils {

    private MimeUtils() {
    }

    public static String getMimeType(String fileName) {
        String type = null;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        }
        return type == null ? "application/octet-stream" : type;
    }
}

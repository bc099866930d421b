/*
 * Copies a bundled raw resource to a file path on the calling thread and reports start, finish or
 * error through CopyFileListener, which may be null. Both streams are closed on either path before
 * the listener hears the outcome.
 */
package com.evvemex.vincent.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the face model files.
 */
public class FileUtils {

    /**
     * startCopy comes first, then one of finish or error, all on the thread that called the copy.
     */
    public interface CopyFileListener {
        void startCopy();

        void finish();

        void error(Exception e);
    }

    /**
     * Copies a raw resource to targetPath (parent folders are made), telling the listener when it
     * starts and when it ends or fails. Runs on the calling thread.
     */
    public static void copyFileFromRawToOthers(Context context, int rawId, String targetPath,
                                               CopyFileListener listener) {
        if (listener != null) {
            listener.startCopy();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(targetPath);
            File parent = target.getParentFile();
            // The result of mkdirs is ignored. If it fails, the FileOutputStream below throws and
            // the error path reports it.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = context.getResources().openRawResource(rawId);
            // FileOutputStream truncates an existing target, so each copy replaces the old file as
            // a whole.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KiB chunks, and read returns -1 at the end of the resource. Only the
            // bytes actually read are written, so a short last chunk, such as 100 bytes, writes
            // just those 100.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            // On failure a partly written target file can be left on disk before the listener is
            // told.
            closeQuietly(in);
            closeQuietly(out);
            if (listener != null) {
                listener.error(e);
            }
            return;
        }
        closeQuietly(in);
        closeQuietly(out);
        if (listener != null) {
            listener.finish();
        }
    }

    /**
     * Close errors are swallowed so they never replace the outcome of the copy.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

package camera.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers for saving camera pictures.
 */
public class StorageUtils {

    /**
     * Root folder for saved pictures: the external storage root.
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File toFile(String path) {
        return path == null ? null : new File(path);
    }

    /**
     * Makes the parent folders and an empty file if none is there; false when either fails.
     */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

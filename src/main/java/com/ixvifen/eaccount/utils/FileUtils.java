/*
 * Reports whether a file or directory exists at the path.
 */
package com.ixvifen.eaccount.utils;

import java.io.File;

public class FileUtils {
    public static boolean fileExists(String path){
        File file = new File(path);
        return file.exists();
    }
}

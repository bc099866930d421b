package com.ixvifen.eaccount.utils;

import java.io.File;

public class FileUtils2 {
    /**
     * Also true for directories. Readability is not checked.
     */
    public static boolean fileExists(String path){
        File shapeModel = new File(path);
        return shapeModel.exists();
    }
}

/*
 * Joins the storage root and a folder name into the save directory path, which ends with a
 * separator.
 */
package camera.config;

import camera.util.StorageUtils;

import java.io.File;

public class CameraConfig {

    /**
     * 存储文件夹名
     */
    public static final String DIR_NAME = "SampleIDCardCamera" + File.separator;

    /**
     * 保存的确切位置
     */
    public static final String DIR_PATH = StorageUtils.getRootDir() + File.separator + DIR_NAME;
}

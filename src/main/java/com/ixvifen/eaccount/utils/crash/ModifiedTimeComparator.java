/*
 * Orders files by last-modified time, oldest first, for CrashHandler.sortByModifiedTime.
 */
package com.ixvifen.eaccount.utils.crash;

import java.io.File;
import java.util.Comparator;

final class ModifiedTimeComparator implements Comparator<File> {
    @Override public int compare(File f1, File f2) {
        // 修改时间较早的文件排在前面
        return Long.compare(f1.lastModified(), f2.lastModified());
    }
}

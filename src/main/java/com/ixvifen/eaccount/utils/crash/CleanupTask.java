/*
 * Deletes entries in a log directory whose modification time is at least CrashHandler.maxAgeDays
 * whole days old, as a task that CrashHandler.deleteOldFiles submits to a thread pool. The current
 * time and each file's time are both cut to the minute through the same format before their
 * difference is divided into days.
 */
package com.ixvifen.eaccount.utils.crash;

import com.orhanobut.logger.Logger;

import com.ixvifen.eaccount.task.TaskRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class CleanupTask implements TaskRunner.Task<Void> {
    final String dirPath;

    CleanupTask(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public Void execute(TaskRunner.TaskContext ctx) {
        //列出目录下的所有文件，按照修改日期升序排列
        List<File> files = CrashHandler.listFilesSorted(new File(this.dirPath));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date now = new Date(System.currentTimeMillis());
        try {
            // If this parse fails, now keeps the full current time with seconds and milliseconds.
            now = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (File file : files) {
            // A failure on one file is caught here, so the remaining files are still checked.
            try {
                Date lastModifiedTime = sdf.parse(sdf.format(new Date(file.lastModified())));
                long diff = now.getTime() - lastModifiedTime.getTime();
                // Integer division drops partial days: with maxAgeDays 5, an age of 4 days 23
                // hours gives 4 and the file is kept, while 5 days gives 5 and it is deleted.
                long day = diff / (24 * 60 * 60 * 1000);
                if (CrashHandler.maxAgeDays <= day) {
                    Logger.d("删除了：" + file.getAbsolutePath().toString());
                    CrashHandler.deleteRecursively(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}

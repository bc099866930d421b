package com.ixvifen.eaccount.utils;

import android.os.Build;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DeviceInfoUtils {

    /**
     * Returns "Intel" for an x86 ABI. Otherwise it returns at most the first 1024 bytes of
     * /proc/cpuinfo, or "" if reading fails.
     */
    public static String getCpuInfo() {

        if("x86".equalsIgnoreCase(Build.CPU_ABI)) {
            return "Intel";
        }

        String str1 = "";
        String str2 = "";
        try {
            byte[] b = new byte[1024];
            RandomAccessFile fd = new RandomAccessFile("/proc/cpuinfo", "r");

            fd.read(b);

            str2 = new String(b);

            // Unread buffer bytes stay zero, so the text is cut at the first NUL.
            int pos = str2.indexOf((char) 0);
            if (pos != -1) {
                str1 = str2.substring(0, pos);
            } else {
                str1 = str2;
            }

            fd.close();
        }
        catch(IOException e) {
            com.orhanobut.logger.Logger.d("DeviceInfoUtils", e);
        }

        return str1;
    }
}

/*
 * Reports CPU information: "Intel" for the x86 ABI, otherwise up to the first kilobyte of
 * /proc/cpuinfo as text, or an empty string if reading throws.
 */
package com.ixvifen.eaccount.utils;

import android.os.Build;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DeviceInfoUtils {

    public static String getCpuInfo() {

        if("x86".equalsIgnoreCase(Build.CPU_ABI)) {
            return "Intel";
        }

        String cpuInfo = "";
        String text = "";
        try {
            // A single read of at most 1024 bytes is made; bytes it does not fill stay zero, and
            // the indexOf below cuts the text at the first of them.
            byte[] buffer = new byte[1024];
            RandomAccessFile fd = new RandomAccessFile("/proc/cpuinfo", "r");

            fd.read(buffer);

            text = new String(buffer);

            int pos = text.indexOf((char) 0);
            if (pos != -1) {
                cpuInfo = text.substring(0, pos);
            } else {
                cpuInfo = text;
            }

            fd.close();
        }
        catch(IOException e) {
            com.orhanobut.logger.Logger.d("DeviceInfoUtils", e);
        }

        return cpuInfo;
    }
}

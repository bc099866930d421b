/*
 * Derives a device identifier by hashing total RAM in whole gigabytes, Build.MODEL, Build.HARDWARE
 * and the processor count into a name-based UUID. The same four values always give the same id, so
 * devices alike in all four share one. Each input is also logged.
 */
package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

public class DeviceInfo {
    private DeviceInfo() {
    }

    public static final DeviceInfo instance=new DeviceInfo();
    public static DeviceInfo getInstance( ){
        return instance;
    }

    /**
     * 读取设备的Ram
     */
    private static String readTotalMemory(Context context){
        String path = "/proc/meminfo";// 系统内存信息文件
        String memTotalKb = null;
        long totalRam=0 ;
        try{
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Takes the second whitespace token of the first /proc/meminfo line, the MemTotal
            // figure in kB; any read or parse failure leaves it null, and the result becomes
            // "0GB".
            memTotalKb = br.readLine().split("\\s+")[1];
            br.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(memTotalKb != null){
            // Rounded up: 3887264 kB divided by 1048576 is about 3.7, giving "4GB".
            totalRam = (int) Math.ceil(Float.valueOf(memTotalKb)/(1024*1024f));
        }
        return totalRam+"GB";
    }

    /**
     * 获取设备唯一标识
     */
    public String getDeviceId(Context context) {
        //1、手机的Ram
        Log.d("EpassUtils", "手机Ram："+readTotalMemory(context));

        //2、手机型号
        Log.d("EpassUtils", "手机型号："+ Build.MODEL);
        //3、手机CPU
        Log.d("EpassUtils", "手机CPU："+ Build.HARDWARE);
        //4、获取Android设备硬件CPU的个数即核心数
        Log.d("EpassUtils", "手机CPU核心数："+ Runtime.getRuntime().availableProcessors());

        UUID uuid = UUID.nameUUIDFromBytes((readTotalMemory(context)+Build.MODEL + Build
                .HARDWARE+Runtime.getRuntime().availableProcessors()).getBytes());
        Log.d("EpassUtils", "最后的设备指纹为：" + uuid.toString());
        return uuid.toString();
    }
}

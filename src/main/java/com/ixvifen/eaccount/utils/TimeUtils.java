/*
 * Checks whether a millisecond timestamp that follows an '@' in a string is at most ten seconds
 * old.
 */
package com.ixvifen.eaccount.utils;

public class TimeUtils {
    /**
     * 判断time已经过了几秒
     *
     * @param time 另外一个时间，单位毫秒
     * @return Elapsed seconds, or zero if not positive
     */
    public static int elapsedSeconds(long time) {
        int seconds = 0;
        int diff = (int) ((System.currentTimeMillis() - time) / 1000L);

        if (diff > 0) {
            seconds = diff;
        }
        return seconds;
    }

    /**
     * 判断@后面的时间是否在10秒内
     */
    public static boolean isWithinTenSeconds(String signString) {
        // Takes everything after the first '@'; with no '@', indexOf gives -1 and the whole string
        // is parsed, which throws NumberFormatException unless it is all digits.
        String timeStamp = signString.substring(signString.indexOf("@") + 1);
        int seconds = elapsedSeconds(Long.parseLong(timeStamp));
        // A future timestamp counts as 0 seconds and passes.
        if (seconds <= 10) {
            return true;
        }
        return false;
    }

    /**
     * 是否有@
     */
    public static boolean hasAtSign(String signString) {
        if (!signString.contains("@")) {
            return false;
        }
        return true;
    }
}

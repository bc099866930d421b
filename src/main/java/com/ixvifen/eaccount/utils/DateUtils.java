/*
 * Date helpers using the device's default time zone and locale: calendar-year differences,
 * yyyy-MM-dd formatting, clamped elapsed seconds, pattern parsing and zero-padding of
 * slash-separated dates.
 */
package com.ixvifen.eaccount.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 计算2个时间点之间相隔多少年
     */
    public static int yearsSince(long lastLoginMillis){
        // Compares calendar years only, so a time late in one year gives 1 early in the next, even
        // when only days apart.
        return getYear(System.currentTimeMillis())-getYear(lastLoginMillis);
    }

    /**
     * 从时间总毫秒数解析得到年份
     */
    public static int getYear(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return calendar.get(Calendar.YEAR);
    }

    public static String formatDate(long ts){
        SimpleDateFormat format= new SimpleDateFormat();
        String dateFormatString="yyyy-MM-dd";
        format.applyPattern(dateFormatString);
        return format.format(ts);
    }

    /**
     * 计算某个时间距当前时间已过去多少秒
     */
    public static int secondsSince(long time) {

        int seconds = 0;
        // A time in the future gives a negative diff, which is reported as 0.
        int diff = (int) ((System.currentTimeMillis() - time) / 1000L);

        if (diff > 0) {
            seconds = diff;
        }

        return seconds;
    }

    public static long parseDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date parsed = new Date(); //  init date object here
        try {
            // On a parse failure the stack trace is printed and the current time is returned,
            // because parsed still holds new Date().
            parsed = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed.getTime();
    }
    public static String padDateString(String dateStr){
        String splitStr="/";
        // Needs at least three '/' parts or it throws; a month "3" and a day "5" become "03" and
        // "05", the year is copied as is and extra parts are dropped.
        String[] splits=dateStr.split(splitStr);
        StringBuilder builder=new StringBuilder();
        String year=splits[0];
        String month=splits[1];
        String day=splits[2];
        if(month.length()==1){
            month="0"+month;
        }
        if(day.length()==1){
            day="0"+day;
        }
        builder.append(year).append(splitStr).append(month).append(splitStr).append(day);
        return builder.toString();
    }
}

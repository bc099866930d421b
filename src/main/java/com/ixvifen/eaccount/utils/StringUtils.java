/*
 * Small string helpers: joining list elements, checking for integers by regex, drawing random
 * codes from a digit or alphanumeric set, three ways of replacing inner characters with '*',
 * splitting digits, and null-safe emptiness checks. The masking and digit methods use these
 * checks.
 */
package com.ixvifen.eaccount.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    //正则表达式：验证整数
    private static Pattern NUMERIC_PATTERN = Pattern.compile("^[-\\+]?[\\d]+$");

    /**
     * One shared SecureRandom draws every character of generateRandomCode.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Concatenates elements with no separator, skipping nulls and elements identical to the ""
     * literal; a null or empty list gives "".
     */
    public static String joinList( List<?> list) {
        StringBuffer sb = new StringBuffer();
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i) != null) && (list.get(i) != "")) {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    //验证是否为数字
    public static boolean isNumeric(String str) {
        // str must not be null; Pattern.matcher throws on null input.
        Matcher m = NUMERIC_PATTERN.matcher(str);
        return m.matches();
    }

    /**
     * 随机生产指定字符长度的字符串，并保证至少包含2个数字
     * @param useDigitsOnly 是否只用数字
     * @param codeLength 字符长度
     */
    public static String generateRandomCode(boolean useDigitsOnly, int codeLength) {

        // The alphanumeric set leaves out l, o, L and O, which gives it 58 characters.
        String charset = useDigitsOnly ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyzABCDEFGHIJKMNPQRSTUVWXYZ";
        int charLenth = charset.length();

        int randomIndex = 0;
        String random = "";
        char curChar = 0;
        boolean missingDigits = true;

        // Whole codes are redrawn until one holds at least two digits, so codeLength must be 2 or
        // more, otherwise no draw can pass.
        do {
            random = "";
            int numericCounter = 0;

            for(int i=0; i<codeLength; i++ ) {

                randomIndex = RANDOM.nextInt(charLenth);
                curChar = charset.charAt(randomIndex);

                if(curChar >= '0' && curChar <= '9') {
                    numericCounter++;
                }

                random += charset.charAt(randomIndex);
            }

            missingDigits = numericCounter < 2;
        }
        while(missingDigits);

        return random;
    }

    /**
     * For strings longer than 6 characters, indexes 3 to 6 become '*', so "abcdefghij" gives
     * "abc****hij"; shorter, empty or null input is returned unchanged.
     */
    public static String maskMiddleDigits(String str) {

        StringBuilder sb = new StringBuilder();

        if(StringUtils.isNotEmpty(str) && str.length() > 6) {
            int counter = 0;
            char curChar = 0;
            for(; counter<str.length(); counter++) {
                curChar = str.charAt(counter);
                if(counter >= 3 && counter <= 6) {
                    sb.append('*');
                } else {
                    sb.append(curChar);
                }
            }

            return sb.toString();
        } else {
            return str;
        }
    }

    /**
     * Keeps maskCount characters at each end and stars the middle, so "abcdefgh" with 2 gives
     * "ab****gh". Length must exceed maskCount + 1, and when the kept ends overlap (length 5,
     * maskCount 3) nothing is starred.
     */
    public static String maskEdges(String str, int maskCount) {

        StringBuilder sb = new StringBuilder();

        if(StringUtils.isNotEmpty(str) && str.length() > maskCount + 1) {
            int counter = 0;
            char curChar = 0;
            for(; counter<str.length(); counter++) {
                curChar = str.charAt(counter);

                if(counter >= maskCount && counter < str.length() - maskCount) {
                    sb.append('*');
                } else {
                    sb.append(curChar);
                }
            }

            return sb.toString();
        } else {
            return str;
        }
    }

    /**
     * Stars from maskIdx up to, but not including, the last character, so "abcdef" with 2 gives
     * "ab***f"; length must exceed maskIdx + 1.
     */
    public static String maskAfterPrefix(String str, int maskIdx) {

        StringBuilder sb = new StringBuilder();

        if(StringUtils.isNotEmpty(str) && str.length() > maskIdx + 1) {
            int counter = 0;
            char curChar = 0;
            for(; counter<str.length(); counter++) {
                curChar = str.charAt(counter);

                if(counter >= maskIdx && counter < str.length() - 1) {
                    sb.append('*');
                } else {
                    sb.append(curChar);
                }
            }

            return sb.toString();
        } else {
            return str;
        }
    }

    /**
     * One Integer per character, so "305" gives [3, 0, 5]; null or empty input gives null, and any
     * non-digit character makes Integer.valueOf throw NumberFormatException.
     */
    public static List<Integer> toIntegerList(String str) {

        if(StringUtils.isEmpty(str)) {
            return null;
        }

        List<Integer> integerList = new ArrayList<Integer>();
        int counter = 0;
        String curChar = null;
        for(; counter < str.length(); counter++) {
            curChar = str.substring(counter, counter + 1);
            integerList.add(Integer.valueOf(curChar));
        }

        return integerList;
    }

    /**
     * Null-safe emptiness checks for strings and lists.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}

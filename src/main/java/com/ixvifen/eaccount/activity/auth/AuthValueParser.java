/*
 * Returns the text before raw's first "|", then before its first ","; for example "a,b|c" gives
 * "a", and empty input gives "".
 */
package com.ixvifen.eaccount.activity.auth;

import com.ixvifen.eaccount.utils.StringUtils;

public class AuthValueParser {

    /**
     * 取第一个以 "|" 分隔、再以 "," 分隔的片段
     */
    public static String firstSegment(String raw) {
        if (StringUtils.isEmpty(raw)) {
            return "";
        }
        String s = raw;
        if (s.contains("|")) {
            s = s.split("\\|", -1)[0];
        }
        if (s.contains(",")) {
            s = s.split(",", -1)[0];
        }
        return s;
    }
}

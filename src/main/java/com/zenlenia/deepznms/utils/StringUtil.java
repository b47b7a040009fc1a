/*
 * Null-safe emptiness tests and a current-time stamp.
 */
package com.zenlenia.deepznms.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        // Whitespace counts as content: " " is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** The current local time, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        // Makes a new formatter on each call, since SimpleDateFormat is not thread-safe. The
        // device time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}

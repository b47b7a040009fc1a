package com.zenlenia.baseutils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between epoch seconds (as text) and formatted dates.
 */
public class DateFormatUtil {

    /** Formats epoch seconds, e.g. ("1700000000", "yyyy-MM-dd") gives "2023-11-15". */
    public static String format(String epochSeconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(epochSeconds) * 1000L));
    }

    /** Parses a date in the given pattern to epoch seconds; "0" when the text does not match. */
    public static String parse(String date, String pattern) {
        try {
            return "" + new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            return "0";
        }
    }
}

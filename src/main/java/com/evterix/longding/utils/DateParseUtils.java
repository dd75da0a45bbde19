/*
 * Converts between date text and millisecond time. Each call creates a fresh SimpleDateFormat,
 * which parses and formats in the device's default time zone.
 */
package com.evterix.longding.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和毫秒数互转
 */
public class DateParseUtils {

    /**
     * "yyyy-MM-dd" 转成毫秒数，格式不对时返回 0
     */
    public static long parseStringToLong(String date) {
        try {
            // Only the date is parsed, so the result is midnight at the start of that day in the
            // default time zone.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒数转成消息时间 "yyyy-MM-dd HH:mm"
     */
    public static String parseLongToMessageTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}

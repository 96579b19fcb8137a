package com.zenlemex.zhizhu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// Server times are Unix seconds; they are shown in China time (so 0 reads "1970-01-01 08:00:00").
public class DateTimeAndroidUtil {

    public static String times(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String times2(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    // A value that is not a number of seconds is returned as it came.
    private static String format(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return format.format(new Date(Long.parseLong(time) * 1000L));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}

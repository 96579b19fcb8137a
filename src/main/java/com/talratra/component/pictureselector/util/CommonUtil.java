/*
 * Formats byte counts and millisecond durations as short display strings.
 */
package com.talratra.component.pictureselector.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CommonUtil {
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Thresholds are powers of 1024, and "#.00" keeps two decimals: 1536 gives "1.50KB", 500
        // gives "500.00B" and 0 gives ".00B".
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * @描述: 毫秒转成时间，格式为HH:mm:ss
     */
    public static String millis2Time(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // A zone of GMT with no offset makes the value read as a duration, so 3723000 ms gives
        // "01:02:03"; HH wraps, so 25 hours shows "01:00:00".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(millis);
    }
}

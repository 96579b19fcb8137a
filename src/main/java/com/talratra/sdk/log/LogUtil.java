/*
 * Writes msg at debug level to android.util.Log under tag.
 */
package com.talratra.sdk.log;

import android.util.Log;

/**
 * SDK 调试日志
 */
public final class LogUtil {

    private LogUtil() {

    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}

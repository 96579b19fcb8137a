/*
 * Stand-in written for this project: it stands in for the Alibaba Baichuan SDK's AlibcLogger.
 */
package com.alibaba.baichuan.trade.common.utils;

import android.util.Log;

public class AlibcLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/*
 * Static string helper; a whitespace-only string counts as non-empty.
 */
package com.talratra.sdk.util;

public final class Utils {

    private Utils() {

    }

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

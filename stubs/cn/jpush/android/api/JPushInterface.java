/*
 * Stand-in written for this project: it stands in for JPush's JPushInterface (push service).
 * There is no push service here; the alias is kept in memory only.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String sAlias;

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }
}

/*
 * Stand-in written for this project: it stands in for UMeng analytics' MobclickAgent. The served
 * jar (com.umeng.umsdk:analytics 8.0.0) cannot run here: its Java 6 classes carry no stack map
 * frames, and once Robolectric has instrumented them the JVM refuses them (VerifyError).
 * There is no analytics service here; events are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process");
    }
}

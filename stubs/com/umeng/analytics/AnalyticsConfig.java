/*
 * Stand-in written for this project: it stands in for UMeng analytics' AnalyticsConfig (see
 * MobclickAgent for why the served jar cannot run here). getChannel reads the UMENG_CHANNEL
 * meta-data of the application, as the app's channel is declared in its manifest.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {

    /** The UMENG_CHANNEL meta-data of the application, or null when it declares none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

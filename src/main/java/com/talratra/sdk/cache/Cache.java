/*
 * Entry point that forwards the Application to the shared CacheControl instance's init.
 */
package com.talratra.sdk.cache;

import android.app.Application;

public class Cache {
    /**
     * 初始化缓存控制
     * @param application 应用的Application
     */
    public static void init(Application application) {
        CacheControl.instance().init(application);
    }
}

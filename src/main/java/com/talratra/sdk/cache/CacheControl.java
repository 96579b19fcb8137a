/*
 * Holds one shared instance, created when the class loads and returned by instance(); Cache.init
 * forwards here.
 */
package com.talratra.sdk.cache;

import android.app.Application;

public class CacheControl {
    private static CacheControl instance = new CacheControl();

    public static CacheControl instance() {
        return instance;
    }

    public void init(Application application) {

    }

    public void set(CacheObject object) {

    }

    public void get() {

    }
}

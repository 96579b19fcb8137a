/*
 * Static entry point: init stores the Application in the shared SDKConfig instance, then
 * initialises networking with POST as request method, then the cache. getApplication returns null
 * until init has run.
 */
package com.talratra.sdk.core;

import android.app.Application;

import com.talratra.sdk.cache.Cache;
import com.talratra.sdk.net.NetConfig;
import com.talratra.sdk.net.NetWork;

public final class YaoSDK {

    private YaoSDK() {

    }

    public static void init(Application app) {

        SDKConfig.config().application = app;

        //网络配置
        NetWork.init(app);
        NetWork.config().setRequestMethod(NetConfig.RequestMethod.POST);

        //缓存配置
        Cache.init(app);
    }


    public static Application getApplication() {
        return SDKConfig.config().application;
    }
}

/*
 * Holds one eagerly created, package-private instance whose application field YaoSDK.init fills
 * and YaoSDK.getApplication reads.
 */
package com.talratra.sdk.core;

import android.app.Application;

class SDKConfig {

    Application application;

    private SDKConfig() {

    }

    private static final SDKConfig config = new SDKConfig();

    final static SDKConfig config() {
        return config;
    }

}

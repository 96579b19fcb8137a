/*
 * Holds one process-wide Context that init stores and getContext turns into its application
 * context, so init must run before any getContext call or that call fails with a null dereference.
 */
package com.welravia.videolibrary;

import android.content.Context;

/**
 * AVLibManager
 */
public class AVLibManager {
    
    private static Context mContext;

    /**
     * 初始化
     * @param context Context
     */
    public static void init(Context context) {
        AVLibManager.mContext = context;
    }

    /**
     * 获取Context
     * @return Context
     */
    public static Context getContext() {
        return AVLibManager.mContext.getApplicationContext();
    }

}

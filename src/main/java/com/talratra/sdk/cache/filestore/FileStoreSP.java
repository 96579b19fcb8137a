/*
 * Single enum instance holding the default preferences name. Every read and write opens
 * SharedPreferences from YaoSDK's Application by the given name, or by the default when it is
 * null, in private mode. Writes use commit, which is synchronous, and return whether it succeeded;
 * readData gives an empty string for a missing key.
 */
package com.talratra.sdk.cache.filestore;

import android.content.Context;
import android.content.SharedPreferences;

import com.talratra.sdk.core.YaoSDK;

import java.util.Map;

/**
 * 基于 SharedPreferences 的存储；spName 为 null 时使用默认名称
 */
enum FileStoreSP {
    INSTANCE;

    /**
     * Changing this affects only later calls that pass a null spName.
     */
    private String defaultSP = "yaosdk_file_store";

    void setDefaultSP(String spName) {
        defaultSP = spName;
    }

    SharedPreferences loadSP(String spName) {
        return YaoSDK.getApplication().getSharedPreferences(spName == null ? defaultSP : spName, Context.MODE_PRIVATE);
    }

    boolean writeData(String key, String value, String spName) {
        return loadSP(spName).edit().putString(key, value).commit();
    }

    String readData(String key, String spName) {
        return loadSP(spName).getString(key, "");
    }

    boolean writeDataByTransaction(Map<String, String> map, String spName) {
        SharedPreferences.Editor editor = loadSP(spName).edit();
        for (Map.Entry<String, String> e : map.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        return editor.commit();
    }
}

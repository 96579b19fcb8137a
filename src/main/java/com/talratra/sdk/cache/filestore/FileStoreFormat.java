package com.talratra.sdk.cache.filestore;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储的 JSON 字符串读写
 */
final class FileStoreFormat {

    private FileStoreFormat() {

    }

    /**
     * @return json 中 key 的值；没有该 key 或 json 无法解析时返回 null
     */
    static String formatJsonGet(String json, String key) {
        try {
            return new JSONObject(json).optString(key, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 设置 key=value 后的 json（json 为空时新建）；json 无法解析时返回 null，表示不保存
     */
    static String formatJsonSet(String json, String key, String value) {
        try {
            JSONObject object = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            object.put(key, value);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

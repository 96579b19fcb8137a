/*
 * Static facade over the FileStoreSP singleton for keeping string values in SharedPreferences.
 * Every write is turned into a string before FileStoreSP.writeData. Every read goes through
 * FileStoreSP.readData and is then parsed: typed getters return -1 or false when the value is
 * empty or does not parse, and objects are serialized to bytes and carried as ISO-8859-1 text. The
 * JSON helpers hand parsing and rewriting to FileStoreFormat. Overloads without a store name pass
 * null in its place, and setDefaultSpName hands a default name to FileStoreSP.
 */
package com.talratra.sdk.cache.filestore;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talratra.sdk.log.LogUtil;
import com.talratra.sdk.util.IOUtils;
import com.talratra.sdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * FileStore对外接口类
 */
public class FileStoreProxy {

    private FileStoreProxy() {

    }

    public static void main(String[] args) {
        FileStoreProxy.setDefaultSpName("aa");
        FileStoreProxy.setValue("keya", "1");
        FileStoreProxy.getString("keya");
        FileStoreProxy.setValue("b", "true");
        FileStoreProxy.getBoolean("b");
        FileStoreProxy.setValue("bb", "1001");
        FileStoreProxy.getInt("bb");
        FileStoreProxy.setValue("cc", "1001");
    }

    /**
     * @param key   键
     * @param value 值
     * @return 返回值，是否保存成功
     */
    public static boolean setValue(String key, String value) {
        // A null store name is passed on; a failure is only logged, and false still goes back to
        // the caller.
        boolean result = FileStoreSP.INSTANCE.writeData(key, value, null);
        if (!result)
            LogUtil.debug("yaosdk_tag_file_store", "FileStoreProxy#setValue()#key=" + key + " : save failed");
        return result;
    }

    /**
     * @param key    键
     * @param value  值
     * @param spName SharedPreferences's name
     * @return 返回值，是否保存成功
     */
    public static boolean setValue(String key, String value, String spName) {
        boolean result = FileStoreSP.INSTANCE.writeData(key, value, spName);
        if (!result)
            LogUtil.debug("yaosdk_tag_file_store", "FileStoreProxy#setValue()#key=" + key + " : save failed");
        return result;
    }

    /**
     * @描述: 支持存储任意对象
     */
    public static boolean setObject(String key, Object object) {
        return setObject(key, object, null);
    }

    /**
     * @描述: 支持存储任意对象
     */
    public static boolean setObject(String key, Object object, String spName) {
        // A null object is stored as the empty string rather than skipped, so the key is still
        // written.
        String value = "";
        if (object != null) {
            try {
                byte[] obj = IOUtils.objectToByte(object);
                // ISO-8859-1 maps each byte 0-255 to exactly one char and back, so getObject
                // recovers the same bytes; UTF-8 would replace byte sequences that are not valid
                // UTF-8 and corrupt the serialized data.
                value = new String(obj, "ISO-8859-1");//不能改成UTF-8
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        boolean result = setValue(key, value, spName);
        if (!result)
            LogUtil.debug("yaosdk_tag_file_store", "FileStoreProxy#setValue()#key=" + key + " : save failed");
        return result;
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        return getObject(key, clazz, null);
    }

    public static <T> T getObject(String key, Class<T> clazz, String spName) {
        byte[] obj = null;
        try {
            // getString turns a missing key into "", so getBytes never sees null; a missing key
            // gives an empty array to IOUtils.byteToObject.
            obj = getString(key, spName).getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The cast is unchecked and clazz is not consulted, so a stored object of another type
        // fails with ClassCastException where the caller assigns it.
        return (T) IOUtils.byteToObject(obj);
    }

    /**
     * @描述: 根据key从文件中获取保存的value。如果未保存该key，则返回空字符串
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    /**
     * @param key    键
     * @param spName SharedPreferences's name
     * @描述: 根据key从SharedPreferences中获取保存的value
     */
    public static String getString(String key, String spName) {
        String result = FileStoreSP.INSTANCE.readData(key, spName);
        // Turns whatever Utils.isEmpty counts as empty, including a missing key, into "", so
        // callers never receive null.
        if (Utils.isEmpty(result)) result = "";
        return result;
    }

    /**
     * @描述: 获取int类型数据，抛出异常后返回-1
     */
    public static int getInt(String key) {
        return getInt(key, null);
    }

    /**
     * @描述: 获取int类型数据，抛出异常后返回-1
     */
    public static int getInt(String key, String spName) {
        try {
            String intStr = FileStoreSP.INSTANCE.readData(key, spName);
            // Missing or empty values give -1, and so do "12a" and "2147483648" through the catch.
            // A stored "-1" reads back the same, so -1 cannot tell absence from a real value;
            // "1001" parses to 1001.
            if (Utils.isEmpty(intStr)) return -1;
            else return Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @描述: 获取long类型数据，抛出异常后返回-1
     */
    public static long getLong(String key) {
        return getLong(key, null);
    }

    /**
     * @描述: 获取long类型数据，抛出异常后返回-1
     */
    public static long getLong(String key, String spName) {
        try {
            String longStr = FileStoreSP.INSTANCE.readData(key, spName);
            // Same rules as getInt over the long range: "1001" gives 1001L, and anything
            // unparsable gives -1.
            if (Utils.isEmpty(longStr)) return -1;
            else return Long.parseLong(longStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @描述: 获取double类型数据，抛出异常后返回-1
     */
    public static double getDouble(String key) {
        return getDouble(key, null);
    }

    /**
     * @描述: 获取double类型数据，抛出异常后返回-1
     */
    public static double getDouble(String key, String spName) {
        try {
            String doubleStr = FileStoreSP.INSTANCE.readData(key, spName);
            // Double.parseDouble also accepts forms like "1e3" (1000.0) and surrounding
            // whitespace; other unparsable text returns -1.
            if (Utils.isEmpty(doubleStr)) return -1;
            else return Double.parseDouble(doubleStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @描述: 获取float类型数据，抛出异常后返回-1
     */
    public static float getFloat(String key) {
        return getFloat(key, null);
    }

    /**
     * @描述: 获取float类型数据，抛出异常后返回-1
     */
    public static float getFloat(String key, String spName) {
        try {
            String doubleStr = FileStoreSP.INSTANCE.readData(key, spName);
            // Parsed as a float, so "1001.1" comes back rounded to float precision.
            if (Utils.isEmpty(doubleStr)) return -1;
            else return Float.parseFloat(doubleStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @描述: 获取boolean类型数据，抛出异常后返回false
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    /**
     * @描述: 获取boolean类型数据，抛出异常后返回false
     */
    public static boolean getBoolean(String key, String spName) {
        try {
            String booleanStr = FileStoreSP.INSTANCE.readData(key, spName);
            // Boolean.parseBoolean returns true only for "true" in any letter case, so "1" or
            // "yes" read as false, as does a missing key.
            if (Utils.isEmpty(booleanStr)) return false;
            else return Boolean.parseBoolean(booleanStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @描述: 根据key读取json字符串，并从jsonStr中找到对应key二的值并返回
     */
    public static String getJsonValue(String key1, String key2, String spName) {
        String jsonStr = FileStoreSP.INSTANCE.readData(key1, spName);
        String result = null;
        // Uses TextUtils.isEmpty rather than Utils.isEmpty; a missing or empty entry returns null
        // without calling FileStoreFormat.
        if (TextUtils.isEmpty(jsonStr)) {
            LogUtil.debug("yaosdk_tag_file_store", "FileStoreProxy#getJsonValue(key1,key2)#key=" + key1 + " : value is null");
            return result;
        }
        return FileStoreFormat.formatJsonGet(jsonStr, key2);
    }

    /**
     * @描述: 根据传入的参数格式化json字符串并保存
     */
    public static void setJsonValue(String key1, String key2, String key3, String spName) {
        String jsonStr = FileStoreSP.INSTANCE.readData(key1, spName);
        // FileStoreFormat builds the updated JSON from the current stored text, which may be null
        // or empty for a new key; a null result means nothing is written.
        jsonStr = FileStoreFormat.formatJsonSet(jsonStr, key2, key3);
        if (jsonStr == null) return;
        boolean result = FileStoreSP.INSTANCE.writeData(key1, jsonStr, spName);
        if (!result)
            LogUtil.debug("yaosdk_tag_file_store", "FileStoreIO#setJsonValueByKey()#key=" + key1 + " : save failed");
    }

    /**
     * @param spName SharedPreferences's name
     * @描述: 设置默认保存的SharedPreferences的名称
     */
    public static void setDefaultSpName(String spName) {
        FileStoreSP.INSTANCE.setDefaultSP(spName);
    }

    /**
     * @描述: 根据name读取对应的SharedPreferences
     */
    public static SharedPreferences getSharedPreference(String spName) {
        return FileStoreSP.INSTANCE.loadSP(spName);
    }

    /**
     * @描述: 使用事务同时保存多个键值对到对应的SharedPreferences
     */
    public static boolean setValueByTransaction(Map<String, String> map, String spName) {
        // Writes every pair in the map through one FileStoreSP call into the named store; the
        // single boolean covers the whole batch.
        boolean result = FileStoreSP.INSTANCE.writeDataByTransaction(map, spName);
        if (!result)
            LogUtil.debug("yaosdk_tag_file_store", "FileStoreIO#setValueByTransaction()# Transaction failed");
        return result;
    }

}

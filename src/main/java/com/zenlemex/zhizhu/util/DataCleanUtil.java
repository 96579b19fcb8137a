/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up the byte sizes of both trees through getFolderSize and formats the total. clearAllCache
 * deletes everything inside both trees through deleteContents and keeps the two directories
 * themselves.
 */
package com.zenlemex.zhizhu.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class DataCleanUtil {

    // "0" when the app's cache dirs hold nothing, else the size in KB, MB or GB.
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when no external storage is available, and
        // getFolderSize counts null as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        if (size == 0) {
            return "0";
        }
        // For example, 1536 bytes gives kb 1.5 and "1.5KB", and 3145728 bytes gives kb 3072 and
        // "3.0MB".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        if (kb < 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", kb / 1024);
        }
        return String.format(Locale.US, "%.1fGB", kb / 1024 / 1024);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and that case adds nothing to the total.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children go first because File.delete fails on a directory that is not empty; for a
            // plain file listFiles returns null, so this call returns at once.
            deleteContents(f);
            f.delete();
        }
    }
}

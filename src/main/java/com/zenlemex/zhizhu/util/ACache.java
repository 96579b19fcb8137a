/*
 * Each get call builds a fresh instance over the same folder. put serializes a value into the file
 * named by its key's hash, getAsObject reads it back, and clear deletes every file. Failures are
 * printed, then turned into a no-op or a null result.
 */
package com.zenlemex.zhizhu.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// A small disk cache of Serializable values, one file per key in the app's cache dir.
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the key's hashCode; for example, "a" gives 97. Keys with equal hashes
        // share one file, and a null key throws.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * Locks only this instance, so two instances from separate get calls do not exclude each
     * other.
     */
    public synchronized void put(String key, Serializable value) {
        // Creates the folder on the first write. The stream then overwrites any earlier value
        // stored for the key.
        dir.mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A value stored as null reads back as null, the same as a missing key, and the caller
            // casts the result.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}

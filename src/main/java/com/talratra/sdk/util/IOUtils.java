/*
 * Converts objects to and from byte arrays with Java serialization and never throws. A failed
 * write yields an empty array and a failed read yields null. An empty array passed to byteToObject
 * also yields null, so a failed serialization reads back as null.
 */
package com.talratra.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字节数组互转（Java 序列化）
 */
public final class IOUtils {

    private IOUtils() {

    }

    /**
     * @return 序列化后的字节；对象不可序列化时返回空数组
     */
    public static byte[] objectToByte(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered block data into the byte array; calling
            // toByteArray before this could return an incomplete stream.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * @return 反序列化的对象；null、空数组或无法读出时返回 null
     */
    public static Object byteToObject(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

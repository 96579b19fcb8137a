/*
 * Stores an object under a key through FileStoreProxy and reads it back as the same class,
 * checking that a non-ASCII string, a boolean and an int survive, and that a key never stored
 * gives null instead of an exception.
 */
package com.talratra.sdk.cache.filestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileStoreProxyTest {

    @Test
    public void objectRoundTripsAndMissingKeyGivesNull() {
        TestObj obj = new TestObj();
        obj.a = "\u4e2d\u6587";
        obj.f = true;
        obj.i = 300;
        assertTrue(FileStoreProxy.setObject("obj", obj));

        TestObj back = FileStoreProxy.getObject("obj", TestObj.class);
        assertEquals("\u4e2d\u6587", back.a);
        assertTrue(back.f);
        assertEquals(300, back.i);
        assertNull(FileStoreProxy.getObject("missing", TestObj.class));
    }
}

/*
 * Checks four helper classes against Robolectric's application context: a key-value cache read
 * back through separate ACache.get calls, a cache-size string that goes from "0" to a KB figure
 * and back, Unix-second timestamps formatted at UTC+8, and a phone-number check. Each cache test
 * ends by clearing what it wrote.
 */
package com.zenlemex.zhizhu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchHistoryOutlivesTheCacheObjectAndClearEmptiesIt() {
        // Writing and reading go through separate ACache.get calls, and the list must come back
        // equal element by element, in order.
        ACache.get(context).put("SEARCH_HISTORY", new ArrayList<>(Arrays.asList("phone", "shoes")));
        assertEquals(Arrays.asList("phone", "shoes"), ACache.get(context).getAsObject("SEARCH_HISTORY"));
        // A key that was never written reads as null, not as an empty list.
        assertNull(ACache.get(context).getAsObject("SEARCH_SHOP_HISTORY"));

        ACache.get(context).clear();
        assertNull(ACache.get(context).getAsObject("SEARCH_HISTORY"));
    }

    @Test
    public void cacheSizeIsZeroWhenEmptyAndCountsWrittenFiles() throws Exception {
        DataCleanUtil.clearAllCache(context);
        // An empty cache reports the bare string "0", with no unit.
        assertEquals("0", DataCleanUtil.getTotalCacheSize(context));

        FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "img.bin"));
        out.write(new byte[2048]);
        out.close();
        // 2048 bytes / 1024 gives 2.0, shown with one decimal and a KB suffix.
        assertEquals("2.0KB", DataCleanUtil.getTotalCacheSize(context));

        DataCleanUtil.clearAllCache(context);
        assertEquals("0", DataCleanUtil.getTotalCacheSize(context));
    }

    @Test
    public void unixSecondsShowInChinaTime() {
        // 1700000000 s is 22:13:20 UTC on the 14th, and eight hours later is the next day's
        // 06:13:20.
        assertEquals("2023-11-15 06:13:20", DateTimeAndroidUtil.times("1700000000"));
        // Zero lands at 08:00 on the epoch day, which pins the offset at UTC+8.
        assertEquals("1970-01-01 08:00:00", DateTimeAndroidUtil.times("0"));
        // times2 gives the same instant, cut to minutes.
        assertEquals("2023-11-15 06:13", DateTimeAndroidUtil.times2("1700000000"));
    }

    @Test
    public void phoneNumbers() {
        // Eleven digits starting 13 or 19 pass, while the cases below reject a 12 prefix, ten and
        // twelve digits, a letter, and the empty string.
        assertTrue(CommonUtil.isPhoneNum("13800138000"));
        assertTrue(CommonUtil.isPhoneNum("19912345678"));
        assertFalse(CommonUtil.isPhoneNum("12800138000"));
        assertFalse(CommonUtil.isPhoneNum("1380013800"));
        assertFalse(CommonUtil.isPhoneNum("138001380001"));
        assertFalse(CommonUtil.isPhoneNum("1380013800a"));
        assertFalse(CommonUtil.isPhoneNum(""));
    }
}

/*
 * Pins MD5's request signature and its helpers: encrypt must equal the MD5 of the SHA of a fixed
 * prefix followed by the parameter values in key order, skip the uid and app keys, and change when
 * any other value changes.
 */
package com.talratra.sdk.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MD5Test {

    @Test
    public void signSkipsDeviceKeysAndDependsOnTheOthers() {
        Map<String, String> params = new HashMap<>();
        params.put("do", "member_api");
        params.put("page", "1");
        String sign = MD5.encrypt(params);
        // The prefix is followed by the value of do, then the value of page, since do sorts before
        // page.
        assertEquals(MD5.getMD5Str(MD5.encryptToSHA("youhuiquanmember_api1")), sign);

        params.put("uid", "token");
        params.put("app", "x");
        assertEquals(sign, MD5.encrypt(params));

        params.put("page", "2");
        assertNotEquals(sign, MD5.encrypt(params));
    }

    @Test
    public void hexAndLinkString() {
        assertEquals("00ff10", MD5.byte2hex(new byte[]{0, (byte) 0xff, 0x10}));
        // The standard MD5 test vector for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5Str("abc"));
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // Keys are sorted and each key is joined to its value with no separators; token and bid
        // are left out.
        assertEquals("a1b2", Sort.createLinkString(params));
        params.put("token", "t");
        params.put("bid", "7");
        assertEquals("a1b2", Sort.createLinkString(params));
    }
}

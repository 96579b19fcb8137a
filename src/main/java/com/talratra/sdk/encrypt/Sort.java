/*
 * Static string helpers: createLinkString joins sorted map entries into one string, and the other
 * two render a string's characters in binary or its bytes in hex.
 */
package com.talratra.sdk.encrypt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Sort {
    public static String createLinkString(Map<String, String> params) {

        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {

            String key = keys.get(i);
            // Keys token and bid are skipped. Every other entry appends key then value with no
            // separator, so {b=2, a=1, token=x} gives "a1b2".
            if (key.equals("token") || key.equals("bid"))
                continue;
            String value = params.get(key);

            prestr = prestr + key + value;
        }
        return prestr;
    }

    public static String toBinary(String str) {
        //把字符串转成字符数组
        char[] strChar = str.toCharArray();
        String result = "";
        // Binary digits are not padded to a fixed width, so character boundaries cannot be
        // recovered: 'A' (65) gives "1000001".
        for (int i = 0; i < strChar.length; i++) {
            //toBinaryString(int i)返回变量的二进制表示的字符串
            result += Integer.toBinaryString(strChar[i]);
        }
        return result;
    }

    public static String str2HexStr(String str) {

        char[] chars = "0123456789abcdef".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;
        sb.append("<");
        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            // A space goes before the last byte only, so "ab" gives "<61 62>" and "a" gives "<
            // 61>".
            if (i == bs.length - 1) {
                sb.append(' ');
            }
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        sb.append(">");
        return sb.toString().trim();
    }
}

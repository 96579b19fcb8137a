/*
 * Builds a request signature from selected parameter values plus a fixed string. The values are
 * sorted, joined in descending order and hashed with SHA-1 to lowercase hex, and that hex text is
 * hashed again with MD5. The helpers each return lowercase hex and can be called on their own.
 */
package com.talratra.sdk.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MD5 {
    /**
     * 生成签名sign
     * @param info 请求参数
     * @return
     */
    public static String encrypt(Map<String,String> info) {
        List<String> list = new ArrayList<>();
        Set<String> str = info.keySet();
        for (String key : str) {
            // Values under these listed keys are left out. Only values go into the list, never key
            // names, so two maps holding the same values under different keys sign alike.
            if (!(key.equals("uid")||key.equals("device_number_id")||key.equals("ip")
                    ||key.equals("package")||key.equals("device_number_number")||key.equals("mobile")
                    ||key.equals("mac")||key.equals("no")||key.equals("version")
                    ||key.equals("imei")||key.equals("app"))) {
                list.add(info.get(key));
            }
        }
        list.add("youhuiquan");
        try {
            // Sorting uses natural string order; if it throws, the exception is ignored and the
            // values are joined in insertion order.
            Collections.sort(list);
        } catch (Exception e) {
        }
        String endData = "";
        // Walks the sorted list from its end, so values join in descending order: sorted ["a",
        // "b", "c"] gives "cba".
        for (int i = 0; i < list.size(); i++) {
            endData += list.get(list.size() - i - 1);
        }
        // The MD5 input is the 40-character SHA-1 hex string, and the result is 32 lowercase hex
        // characters.
        String sha = encryptToSHA(endData);
        String md5 = getMD5Str(sha);
        return md5;
    }

    /**
     * @param info 明文
     * @return sha1加密后的结果
     */
    public static String encryptToSHA(String info) {
        byte[] digesta = null;
        try {
           MessageDigest alga = MessageDigest.getInstance("SHA-1");
            // getBytes() without a charset uses the platform default encoding, whereas getMD5Str
            // encodes the text as UTF-8.
            alga.update(info.getBytes());
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String rs = byte2hex(digesta);
        return rs;
    }

    /**
     * byte转换为16进制String
     * @param b
     * @return
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps the signed byte to 0-255, and a single digit is zero-padded:
            // byte -1 gives "ff", byte 10 gives "0a".
            stmp = (Integer.toHexString(b[n] & 0xFF));
            if (stmp.length() == 1) {
                hs += ("0" + stmp);
            } else {
                hs += stmp;
            }
        }
        return hs;
    }

    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without MD5 support the whole process exits with status -1 instead of returning.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString();
    }
}

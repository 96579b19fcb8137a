/*
 * Groups Android permission strings into sets for each feature and turns permission names into
 * Chinese display text for the prompts. The single-name lookup returns an empty string for any
 * permission it does not list. The list and array overloads join the names in input order, but
 * they give up and return "部分权限" as soon as one name is unknown. An empty input gives an empty
 * string.
 */
package com.zenlemex.zhizhu.common;

import android.Manifest;

import java.util.List;

public class PermissionConstant {

    public static final String[] PERMS_PHOTO = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * 手机状态权限
     */
    public static final String[] PERMS_PHONE_STATE = new String[]{Manifest.permission.READ_PHONE_STATE};

    public static final String[] PERMS_CHAT = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PERMS_CONTACT = new String[]{Manifest.permission.READ_CONTACTS};
    public static final String[] PERMS_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] PERMS_STORAGE =  {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Uses permission.equals, so a null argument throws; an unlisted permission such as SEND_SMS
     * falls through to "".
     */
    public static String getPermsName(String permission) {

        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "写入手机存储权限";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "读取手机存储权限";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return "调用摄像头权限";
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            return "获取手机信息权限";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "录音权限";
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return "GPS定位权限";
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "网络定位权限";
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            return "读取通讯录权限";
        }

        return "";
    }

    /**
     * Joins with "、". For example, [CAMERA, RECORD_AUDIO] gives "调用摄像头权限、录音权限", while [CAMERA,
     * SEND_SMS] returns "部分权限" at the second item and drops the part already built.
     */
    public static String getPermsName(List<String> permis) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < permis.size(); i++) {
            String per = permis.get(i);
            String name = getPermsName(per);
            if (name.equals("")) {
                return "部分权限";
            }

            stringBuffer.append(name);

            // The separator is added only between items, so there is none after the last one.
            if (i != permis.size() - 1) {
                stringBuffer.append("、");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Same as the list overload, but it joins with "," instead of "、". For example,
     * {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE} gives "读取手机存储权限,写入手机存储权限".
     */
    public static String getPermsName(String[] perms) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < perms.length; i++) {
            String per = perms[i];
            String name = getPermsName(per);
            if (name.equals("")) {
                return "部分权限";
            }

            stringBuffer.append(name);

            if (i != perms.length - 1) {
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }
}

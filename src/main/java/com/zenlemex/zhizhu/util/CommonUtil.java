/*
 * Static helpers with no shared state. They cover pixel and screen sizes from display metrics, a
 * device id, network and clipboard access, and a lookup from content Uri to file path. They also
 * build version text for requests, check phone numbers and add an input filter that drops spaces.
 */
package com.zenlemex.zhizhu.util;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more. "13812345678" matches, while
     * "12812345678" fails on the second digit.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value: 10dp at density 2.75 is
        // 27.5, and adding 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and a 25dp estimate is used
        // instead.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 25);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // Device id: the IMEI where the phone permission allows it, else ANDROID_ID; never null.
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String id = null;
        // Checked first so the device id is read only while the permission is held; the catch
        // still covers a SecurityException raised anyway.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm == null ? null : tm.getDeviceId();
            } catch (SecurityException e) {
                id = null;
            }
        }
        // An empty id from the telephony service also falls through to ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static void setTextBold(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    public static boolean isNetConnected(Context context) {
        if (context == null) {
            return false;
        }
        // Uses the application context; when there is no active network, the result is false.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // With no row, or no cursor as handled above, the Uri's own path is returned. The
            // cursor is closed in every case.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    // The request parameter "app": platform and version.
    public static String getAppCommonParam(Context context) {
        // A version name of 2.1.0 gives android_2.1.0.
        return "android_" + getVersionName(context);
    }

    // Digits and dots only, since callers compare versions as numbers once the dots are gone.
    public static String getVersionName(Context context) {
        String name = null;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            name = null;
        }
        // For example, 1.2.3-beta gives 1.2.3, but 1.2.3-rc2 gives 1.2.32, because kept digits
        // join the last part.
        name = name == null ? "" : name.replaceAll("[^0-9.]", "");
        // Text with no digits, such as beta or only dots, becomes 0.
        return name.replace(".", "").isEmpty() ? "0" : name;
    }

    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static void clearClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Clears the clipboard by replacing the primary clip with an empty plain text entry.
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter[] old = editText.getFilters();
        // Appends to the existing filters instead of replacing them, so earlier limits such as a
        // maximum length still apply.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the input as typed; otherwise "a b" is inserted as "ab".
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        };
        editText.setFilters(filters);
    }

    public static boolean isInStall(Context context, String packageName) {
        return Util.checkApkExist(context, packageName);
    }
}

package com.talratra.component.pictureselector;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in px, used to size grid squares, pages and dialogs.
 */
public class CommonUtil {

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}

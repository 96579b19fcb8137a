/*
 * Lets an activity's content draw under a transparent status bar. From Lollipop the window draws
 * its own bar background, cleared to transparent; on KitKat it falls back to the translucent flag,
 * and older versions change nothing. setStatusBarTran2 also resizes the top bar view so it reaches
 * below the status bar.
 */
package com.zenlemex.zhizhu.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenlemex.zhizhu.R;

public class StatusBarUtil {

    /**
     * isWhite goes into the isDark parameter; true asks for the light status bar style with dark
     * icons.
     */
    public static void setStatusBarTran(Activity activity,boolean isWhite) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarTranAPI21(activity,isWhite);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranAPI19(activity);
        }
    }

    /**
     * Same as passing true to the two-argument form.
     */
    public static void setStatusBarTran(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarTranAPI21(activity,true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranAPI19(activity);
        }
    }

    public static void setStatusBarTran2(Activity activity, View dData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarTranAPI21(activity,false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranAPI19(activity);
        }
        // Expects a view with id top in the current layout; its new height is 45dp, plus the
        // status bar height from KitKat on, so the bar extends under the status bar. The new
        // RelativeLayout params replace any existing ones, dropping earlier rules and margins.
        View v = activity.findViewById(R.id.top);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(activity,45.0F)));
        } else {
            v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(activity,45.0F)+ CommonUtil.getStatusBarHeight(activity)));

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusBarTranAPI21(Activity activity,boolean isDark) {
        Window window = activity.getWindow();
        // The translucent flag is cleared first because a window with it set does not show the
        // colour given to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (isDark) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind the status bar;
            // LIGHT_STATUS_BAR only takes effect from API 23.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Needed for setStatusBarColor to have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setStatusBarTranAPI19(Activity activity) {
        Window w = activity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}

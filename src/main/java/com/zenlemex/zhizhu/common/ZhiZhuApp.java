/*
 * Keeps the activity list in insertion order, with adds and removes driven from outside.
 * removeAllActivity and fabu both act on that order, so they rely on each activity being added on
 * create and removed on destroy.
 */
package com.zenlemex.zhizhu.common;

import android.app.Activity;
import android.app.Application;

import com.talratra.sdk.core.YaoSDK;
import com.welravia.videolibrary.AVLibManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化 SDK 与视频库，并记录打开的 Activity
 */
public class ZhiZhuApp extends Application {

    /** 按打开顺序记录的 Activity（NetActivity 在 onCreate/onDestroy 中增删） */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        YaoSDK.init(this);
        AVLibManager.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有记录的 Activity
     */
    public void removeAllActivity() {
        // Loops over a copy so the list can change during finish without breaking the iteration.
        // clear then empties the list even before any destroy callbacks remove entries.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 注册成功后调用（SetPswActivity 随后关闭自己）：关闭打开它的注册页，即它下面的那个 Activity
     */
    public void fabu() {
        if (activities.size() >= 2) {
            // With [A, B, C] listed, a size of 3 picks index 1, which is B. The entry stays listed
            // until its own removeActivity call.
            activities.get(activities.size() - 2).finish();
        }
    }
}

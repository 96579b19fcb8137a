/*
 * Stand-in written for this project: it stands in for the JD Kepler SDK's KeplerApiManager. There is no JD
 * app here: openAppWebViewPage answers, on the main thread, status 3 (no JD app), on which the
 * caller opens the page itself.
 */
package com.kepler.jd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    private static final int STATUS_NO_JD_APP = 3;

    private static KeplerApiManager sInstance;

    public static synchronized KeplerApiManager getWebViewService() {
        if (sInstance == null) {
            sInstance = new KeplerApiManager();
        }
        return sInstance;
    }

    public KelperTask openAppWebViewPage(Context context, final String url, KeplerAttachParameter parameter,
                                         final OpenAppAction action) {
        final KelperTask task = new KelperTask();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!task.isCancel()) {
                    action.onStatus(STATUS_NO_JD_APP, url);
                }
            }
        });
        return task;
    }
}

/*
 * Stand-in written for this project: it stands in for the Alibaba Baichuan SDK's AlibcLogin (Taobao sign-in).
 * There is no Taobao account service here: showLogin answers, on the main thread, onSuccess with
 * a local stand-in session, so the app's authorisation flow runs.
 */
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {

    private static final String LOCAL_OPEN_ID = "local-open-id";
    private static final String LOCAL_NICK = "local-user";

    private static AlibcLogin sInstance;

    private Session mSession;

    public static synchronized AlibcLogin getInstance() {
        if (sInstance == null) {
            sInstance = new AlibcLogin();
        }
        return sInstance;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Session session = new Session();
                session.topAccessToken = "local-top-access-token";
                session.openSid = "local-open-sid";
                session.avatarUrl = "";
                mSession = session;
                callback.onSuccess(0, LOCAL_OPEN_ID, LOCAL_NICK);
            }
        });
    }

    /** The session of the last sign-in, or null before one. */
    public Session getSession() {
        return mSession;
    }
}

package com.zenlemex.zhizhu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.activity.SplashScreenActivity;
import com.zenlemex.zhizhu.util.SharePreUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

/** Runs the app as a person would, against the stand-in server: the start, waiting for replies, the screens' texts. */
public final class AppHarness {

    public interface Condition {
        boolean holds();
    }

    private AppHarness() {
    }

    /** Runs the main looper (and its clock) until the condition holds: replies come from worker threads. */
    public static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Moves the clock and runs what is due, a bounded number of tasks: a pull-to-refresh scroll can keep
            // posting itself at the same instant, which idleFor would follow for ever.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 2000 && !looper.isIdle(); i++) looper.runOneTask();
            if (condition.holds()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drags the pull-to-refresh frame down far enough to start a refresh, as a finger does. */
    public static void pullDown(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        long t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 120; y <= 900; y += 40) frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 300, y, 0));
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 300, 900, 0));
    }

    /** Waits until the server holds the user's Taobao sign-in, which the sign-in page gives it. */
    public static void untilTaobaoSigned(final String token) {
        idleUntil(new Condition() {
            public boolean holds() {
                try {
                    return "1".equals(StubServer.api("do", "member_api", "uid", token).getString("taobao_sign"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /** Waits until Glide has put a loaded picture (not a placeholder or error image from the resources) into the view. */
    public static void idleUntilPictureIn(final ImageView view) {
        idleUntil(new Condition() {
            public boolean holds() {
                return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0;
            }
        });
    }

    /**
     * Lets the worker pools (NetWork's, Glide's, AsyncTask's) and timers finish and their replies run before a test
     * ends: a reply that lands after it would lay out this test's views while the next test starts, where Robolectric
     * has no app yet. A screen that ticks for longer (a code countdown) is destroyed by its test.
     */
    public static void settle() {
        final int[] calmChecks = {0};
        final java.util.concurrent.Executor netWork = netWorkPool();
        idleUntil(new Condition() {
            public boolean holds() {
                // A job just handed to a pool waits in its queue until a parked worker wakes: the app's own pools must
                // have run every job they were given, and the rest must stay quiet on two checks in a row (Glide's).
                calmChecks[0] = quiet() && drained(netWork) && drained(android.os.AsyncTask.THREAD_POOL_EXECUTOR)
                        ? calmChecks[0] + 1 : 0;
                return calmChecks[0] >= 2;
            }
        });
    }

    private static boolean quiet() {
        // A pool thread is done only when it waits in getTask for the next job: one waiting on a socket or a lock is
        // not RUNNABLE, yet still posts its reply later. A timer is done when no task waits for its time (a loading
        // dialog closes from one), and a thread of the app's own when it no longer sleeps before posting (the floating
        // buttons come back from one).
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getName().startsWith("Timer-") && t.getKey().getState() != Thread.State.WAITING) return false;
            if (t.getKey().getName().startsWith("Thread-") && t.getValue().length > 0
                    && t.getValue()[0].getMethodName().equals("sleep")) return false;
            if (!t.getKey().getName().matches("(fifo-)?pool-.*|AsyncTask #.*")) continue;
            boolean waitsForJob = false;
            for (StackTraceElement frame : t.getValue()) waitsForJob |= frame.getMethodName().equals("getTask");
            if (!waitsForJob) return false;
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static boolean drained(java.util.concurrent.Executor executor) {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) executor;
        return pool.getCompletedTaskCount() == pool.getTaskCount();
    }

    private static java.util.concurrent.Executor netWorkPool() {
        try {
            java.lang.reflect.Field pool = com.talratra.sdk.net.NetWork.class.getDeclaredField("POOL");
            pool.setAccessible(true);
            return (java.util.concurrent.Executor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new app process: SharePreUtil's singleton would otherwise keep the last test's preferences, and FileProvider's
     * cache of roots the last test's data folder.
     */
    public static void newProcess() {
        try {
            java.lang.reflect.Field instance = SharePreUtil.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer.start();
    }

    /**
     * A logged-in user with this phone, as LoginActivity leaves it: the server's token, openid and userid in the app's
     * preferences. The first login of a phone creates its user on the server.
     */
    public static String loginAs(String phone) {
        newProcess();
        try {
            StubServer.api("do", "sms", "tel", phone, "type", "2");
            com.alibaba.fastjson.JSONObject data = StubServer.api("do", "logins_api", "pcuser", phone,
                    "code", StubServer.lastSmsCode(phone)).getJSONObject("data");
            SharePreUtil prefs = SharePreUtil.getInstance(RuntimeEnvironment.getApplication());
            prefs.setToken(data.getString("uid"));
            prefs.setOpenId(data.getString("openid"));
            prefs.setUserId(data.getString("userid"));
            return data.getString("uid");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the manifest's launcher activity, as the launcher does. */
    public static ActivityController<SplashScreenActivity> launch() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", intent);
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
    }

    /** Answers the agreement dialog that is showing. */
    public static void answerAgreement(boolean agree) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the agreement is shown", dialog);
        dialog.getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return true;
            }
        });
    }

    /** Grants the permission request that the activity made, as the system's dialog does. */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("a permission is asked for", request);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) results[i] = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The whole start: launcher, agreement accepted, phone-state permission granted, then MainActivity. */
    public static MainActivity start() {
        final ActivityController<SplashScreenActivity> splash = launch();
        answerAgreement(true);
        idleUntil(new Condition() {
            public boolean holds() {
                return shadowOf(splash.get()).getLastRequestedPermission() != null;
            }
        });
        grantRequestedPermissions(splash.get());
        final Intent[] next = new Intent[1];
        idleUntil(new Condition() {
            public boolean holds() {
                next[0] = shadowOf(splash.get()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        idleUntil(new Condition() {
            public boolean holds() {
                return visibleTexts(main).contains("¥");
            }
        });
        return main;
    }

    /** The texts that the activity shows, one a line. */
    public static String visibleTexts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /** The texts of the dialogs that are showing. */
    public static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.append(text.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}

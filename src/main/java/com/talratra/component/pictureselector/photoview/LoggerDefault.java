/*
 * Implements Logger by forwarding each call, with the same tag, message and throwable, to the
 * matching android.util.Log method: v to verbose, d to debug, i to info, w to warn and e to error.
 * Each returns Log's own result.
 */
package com.talratra.component.pictureselector.photoview;

import android.util.Log;

/**
 * The default Logger: writes to android.util.Log.
 */
public class LoggerDefault implements Logger {

    /**
     * The int returned is what Log returns, the number of bytes written.
     */
    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable t) {
        return Log.v(tag, msg, t);
    }

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable t) {
        return Log.d(tag, msg, t);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable t) {
        return Log.i(tag, msg, t);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable t) {
        return Log.w(tag, msg, t);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable t) {
        return Log.e(tag, msg, t);
    }
}

/*
 * Logging contract with two methods per level (verbose, debug, info, warning, error): one takes a
 * tag and message, the other also takes a throwable.
 */
package com.talratra.component.pictureselector.photoview;

public interface Logger {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable t);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable t);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable t);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable t);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable t);
}

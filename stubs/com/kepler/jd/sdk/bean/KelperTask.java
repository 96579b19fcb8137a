/*
 * Stand-in written for this project: it stands in for the JD Kepler SDK's KelperTask (a pending open that
 * may be cancelled).
 */
package com.kepler.jd.sdk.bean;

public class KelperTask {

    private volatile boolean mCancel;

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    public boolean isCancel() {
        return mCancel;
    }
}

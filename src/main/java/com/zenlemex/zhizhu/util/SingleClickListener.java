/*
 * Debounces clicks: a click is passed to onSingleClick only when more than the interval, 700 ms by
 * default, has passed since the last one passed.
 */
package com.zenlemex.zhizhu.util;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {

    private long mLastClickTime;

    private long timeInterval = 700L;

    public SingleClickListener() {
    }

    public SingleClickListener(long intervalTime) {
        this.timeInterval = intervalTime;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Only passed clicks update the mark; clicks at 1000, 1500 and 1800 ms pass at 1000 and
        // 1800.
        if (currentTime - mLastClickTime > timeInterval) {
            onSingleClick();
            mLastClickTime = currentTime;
        }
    }

    protected abstract void onSingleClick();

}

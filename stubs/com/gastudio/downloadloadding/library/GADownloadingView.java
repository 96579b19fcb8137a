/*
 * Stand-in written for this project: it stands in for the GADownloadingView progress widget. It
 * draws a plain bar with the percentage, or a failure line after onFail().
 */
package com.gastudio.downloadloadding.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GADownloadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;
    private boolean mFailed;

    public GADownloadingView(Context context) {
        super(context);
    }

    public GADownloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts showing a download from 0%. */
    public void performAnimation() {
        mProgress = 0;
        mFailed = false;
        invalidate();
    }

    /** progress: 0..100. */
    public void updateProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void onFail() {
        mFailed = true;
        invalidate();
    }

    /** Clears the shown download. */
    public void releaseAnimation() {
        mProgress = 0;
        mFailed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barHeight = getHeight() / 4f;
        float top = getHeight() / 2f - barHeight;
        mPaint.setColor(0xFFE0E0E0);
        canvas.drawRect(0, top, getWidth(), top + barHeight, mPaint);
        mPaint.setColor(mFailed ? 0xFFE53935 : 0xFF43A047);
        canvas.drawRect(0, top, getWidth() * mProgress / 100f, top + barHeight, mPaint);
        mPaint.setColor(0xFF333333);
        mPaint.setTextSize(barHeight * 1.2f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String text = mFailed ? "下载失败，点击重试" : mProgress + "%";
        canvas.drawText(text, getWidth() / 2f, top + barHeight * 2.5f, mPaint);
    }
}

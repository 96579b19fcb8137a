/*
 * Contract for a touch-gesture detector that reports drag, fling and scale to a listener.
 */
package com.talratra.component.pictureselector.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}

/*
 * Callbacks for drag deltas, fling start point with velocity, and scale around a focus.
 */
package com.talratra.component.pictureselector.photoview;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}

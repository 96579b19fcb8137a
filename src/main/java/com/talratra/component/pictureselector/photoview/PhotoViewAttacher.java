/*
 * Composes three matrices. mBaseMatrix fits the drawable, centred, into the padded view.
 * mSuppMatrix holds the user's zoom and pan on top of that, and mDrawMatrix is their product, set
 * on the ImageView. onTouch feeds each event to the scale-drag detector and the tap detector. The
 * detector calls back onDrag, onFling and onScale, each of which edits mSuppMatrix and then calls
 * apply to clamp and show the result. A fling runs as a FlingRunnable that reposts itself each
 * animation frame until its OverScroller ends or cancelFling stops it.
 */
package com.talratra.component.pictureselector.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Zoom and pan for an ImageView through its image matrix. The picture first fits the view; a
 * pinch scales it between MIN_SCALE and MAX_SCALE, a double tap toggles MID_SCALE, a drag or
 * fling moves it inside its bounds, and a single tap anywhere goes to the OnViewTapListener.
 * While the picture can still move sideways the parent (a ViewPager) is kept from taking the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    private static final String LOG_TAG = "PhotoViewAttacher";
    /**
     * Scales are measured against the fitted picture, because getScale reads only mSuppMatrix: 1
     * is the base fit and 2 is twice that.
     */
    static final float MIN_SCALE = 1f;
    static final float MID_SCALE = 2f;
    static final float MAX_SCALE = 4f;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    /**
     * Maps drawable bounds into the padded view; only update rebuilds it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan, in view coordinates, applied after the base matrix. update resets
     * it, and apply adds clamping corrections to it.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Work matrix overwritten by both getDisplayRect and apply, so its contents hold only until
     * the next call of either.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused as the return value of getDisplayRect, so callers must read it before the next call
     * overwrites it.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    /**
     * Receives the raw events in onTouch and calls this object back, since the constructor
     * registers this as its listener.
     */
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private OnViewTapListener mViewTapListener;
    /**
     * The fling in progress, kept so cancelFling can stop it; null when there is none.
     */
    private FlingRunnable mCurrentFlingRunnable;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // setOnTouchListener replaces any touch listener set on the view earlier.
        imageView.setOnTouchListener(this);
        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (hasDrawable()) {
                            // Below MID_SCALE the tap zooms to 2x around the tap point. At or
                            // above it, even at 4x after a pinch, it goes back to 1x. Example:
                            // from 1.5 the factor is 2 / 1.5, about 1.33.
                            zoomTo(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                        }
                        return true;
                    }
                });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * Fits a new drawable (or a new view size) into the view at scale 1.
     */
    public void update() {
        // Returns without change until the view is laid out and the drawable reports a size.
        // PhotoView calls this again from setFrame once sizes exist.
        Drawable d = mImageView.getDrawable();
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        if (d == null || viewWidth <= 0 || viewHeight <= 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio. Example: a 2000x1000 picture in a 1000x1000 view is
        // scaled by 0.5 to 1000x500 and moved 250 down.
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        mSuppMatrix.reset();
        apply();
    }

    public float getScale() {
        // Only x is read because every postScale here uses the same factor on both axes, and
        // translations do not change scale.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            // Once the scroller is force-finished, the runnable's next run sees isFinished and
            // stops reposting itself.
            mCurrentFlingRunnable.scroller.forceFinished(true);
            mCurrentFlingRunnable = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // On every new touch the parent is told not to intercept and any fling stops, so putting a
        // finger down catches a moving picture. onDrag may later hand the drag back to the parent
        // at an edge.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            cancelFling();
        }
        // Without a drawable there is nothing to scale or drag, but taps still reach the tap
        // detector.
        if (hasDrawable()) {
            mScaleDragDetector.onTouchEvent(ev);
        }
        mTapDetector.onTouchEvent(ev);
        // Returning true consumes every event, so this view receives the whole gesture.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags reported during a pinch are ignored; while scaling, the picture moves only through
        // onScale's focus point.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        // apply runs right after the translate and may take back part of it to keep the picture
        // inside the view.
        mSuppMatrix.postTranslate(dx, dy);
        apply();
        RectF rect = getDisplayRect();
        // At an edge means the picture cannot move further in the drag's direction. That is,
        // dragging right (dx > 0) with its left edge already at or right of the view's left, or
        // dragging left with its right edge already at or inside the view's right. Only then may
        // the parent intercept, so a pager can turn the page; vertical drags never release it.
        boolean atEdge = rect == null || (dx > 0 && rect.left >= 0)
                || (dx < 0 && rect.right <= getViewWidth());
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A new runnable for each fling; ACTION_DOWN of this gesture has already cancelled any
        // previous one.
        mCurrentFlingRunnable = new FlingRunnable(mImageView.getContext());
        mCurrentFlingRunnable.fling((int) velocityX, (int) velocityY);
        mImageView.post(mCurrentFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The target is clamped to 1..4 and the matrix is scaled by target / scale, so at a limit
        // the factor becomes 1. Example: scale 3 with factor 2 aims for 6, which is clamped to 4,
        // so postScale uses 4/3.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // Turns an absolute level into a relative factor. Example: from 4 back to MIN_SCALE the
        // factor is 0.25.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    private boolean hasDrawable() {
        return mImageView.getDrawable() != null;
    }

    private int getViewWidth() {
        // Padding is excluded, so these sizes are the area the picture can occupy.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Recomputed on every call, so the rect reflects mSuppMatrix changes made since the last
        // apply.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the picture centred where it is smaller than the view and edge to edge where larger,
     * then shows it.
     */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float dx = 0, dy = 0;
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        // Example for the vertical case, with a view 1000 tall. A picture 500 tall with its top at
        // 100 gets dy = 250 - 100 = 150 and is centred again. A picture 1500 tall with its top at
        // 20 gets dy = -20, so its top meets the view's top.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        // The correction goes into mSuppMatrix, so the clamped position carries into the next
        // gesture.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /**
     * Scrolls the picture after a fling; positions are the view's offset into the picture.
     */
    private class FlingRunnable implements Runnable {
        final OverScroller scroller;
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        /**
         * Works in scroll coordinates, where startX is how far the view's left edge sits inside
         * the picture; a picture whose left is at -300 gives 300. Bounds run from 0 to the picture
         * width minus the view width, widened to include the start. When the picture is narrower
         * than the view, both bounds equal startX and that axis does not move.
         */
        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(startX, Math.round(rect.width() - getViewWidth()));
            int maxY = Math.max(startY, Math.round(rect.height() - getViewHeight()));
            int minX = Math.min(startX, 0);
            int minY = Math.min(startY, 0);
            mCurrentX = startX;
            mCurrentY = startY;
            // The zero overscroll arguments make the scroller stop at the bounds instead of
            // bouncing.
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
        }

        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time; false means the fling
            // has ended, so the runnable is not posted again.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // The picture moves against the scroll offset: if the offset grows by 40 px, the
            // picture is translated by -40.
            mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
            apply();
            mCurrentX = newX;
            mCurrentY = newY;
            // Reposted for the next animation frame; apply keeps clamping on each step.
            mImageView.postOnAnimation(this);
        }
    }

    /**
     * Turns touch events into drag, fling and pinch calls on an OnGestureListener. The drag point
     * is the centre of the fingers down, so adding or lifting a finger does not jump.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        /**
         * Set once movement from the last point passes the touch slop; cleared on up or cancel.
         */
        private boolean mIsDragging;
        /**
         * Centroid of the fingers at the point the next move delta is measured from.
         */
        private float mLastX, mLastY;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            // A NaN or infinite factor would corrupt the matrix, so such events
                            // are skipped. Returning false leaves the detector's previous span in
                            // place for the next factor.
                            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                                return false;
                            }
                            // mListener has to be set before touches arrive; the attacher sets it
                            // right after construction.
                            mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mIsDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            try {
                // If the scale detector throws IllegalArgumentException on an event, the failure
                // is logged and the drag handling below still runs.
                mScaleDetector.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                LogManager.getLogger().w(LOG_TAG, "scale detector failed on a touch event", e);
            }
            int action = ev.getActionMasked();
            // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out and
            // the centroid is that of the remaining fingers. Example: with fingers at x 100 and
            // 300, lifting the second gives x 100, not 200.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sumX = 0, sumY = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    sumX += ev.getX(i);
                    sumY += ev.getY(i);
                    count++;
                }
            }
            float x = sumX / count;
            float y = sumY / count;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mIsDragging = false;
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // Rebasing the last point when a finger joins or leaves makes the next move
                    // delta start from the new centroid instead of jumping.
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    if (!mIsDragging) {
                        // Slop is tested only until it is passed; after that every move is a drag,
                        // however small. Example: with slop 16, a move of (10, 13) measures about
                        // 16.4 and starts the drag.
                        mIsDragging = Math.hypot(dx, dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        // The last point advances only while dragging, so before the slop is
                        // passed the distance is measured from the down point.
                        mLastX = x;
                        mLastY = y;
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        // Units of 1000 give pixels per second, the unit of mMinimumVelocity and
                        // of OverScroller.fling.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity();
                        float vy = mVelocityTracker.getYVelocity();
                        // A fling needs either axis to reach the minimum fling velocity.
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                            // The picture follows the finger, so its offset moves the other way.
                            mListener.onFling(mLastX, mLastY, -vx, -vy);
                        }
                    }
                    // fall through: the gesture is over
                case MotionEvent.ACTION_CANCEL:
                    if (mVelocityTracker != null) {
                        // The tracker is recycled on both up and cancel, so the next down obtains
                        // a fresh one.
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    mIsDragging = false;
                    break;
            }
            return true;
        }
    }
}

/*
 * Extends a rounded image view so that, once setClickDark(true) is called, the current drawable is
 * tinted gray while a finger is down and restored when the finger lifts or the gesture is
 * cancelled. Touch handling is then passed on to the parent class either way.
 */
package com.zenlemex.zhizhu.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.makeramen.roundedimageview.RoundedImageView;

public class RadiusImageView extends RoundedImageView {
    private String url;
    private boolean isAttachedToWindow;

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context) {
        super(context);
    }

    private boolean isClickDark = false;

    public void setClickDark(boolean flag) {
        isClickDark = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickDark) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Darken the image while pressed
                    Drawable drawable = getDrawable();
                    if (drawable != null) {
                        // mutate() gives this drawable its own state, so the gray multiply filter
                        // does not tint other views that share the same drawable state.
                        drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel also clears the filter, otherwise a gesture taken over by a parent would
                // leave the image stuck dark.
                case MotionEvent.ACTION_CANCEL:
                    Drawable drawable1 = getDrawable();
                    if (drawable1 != null) {
                        drawable1.mutate().clearColorFilter();
                    }
                    break;
                default:
                    break;
            }
        }
        // Always defers to the parent, so the darkening never consumes the event.
        return super.onTouchEvent(event);
    }

}

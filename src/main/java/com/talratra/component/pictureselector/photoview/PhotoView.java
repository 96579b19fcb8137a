/*
 * Makes ImageView re-fit its picture through a PhotoViewAttacher whenever a new picture is set or
 * the frame size changes. All constructors chain to the three-argument one, which creates the
 * attacher and then forces the MATRIX scale type. Tap listeners are passed to the attacher, and a
 * fling still running is stopped when the view leaves its window.
 */
package com.talratra.component.pictureselector.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms (pinch, double tap) and pans its picture, and reports taps through
 * setOnViewTapListener. The work is done by PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mAttacher = new PhotoViewAttacher(this);
        // The attacher shows zoom and pan through setImageMatrix, which ImageView applies only
        // under ScaleType.MATRIX.
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor can set a drawable from XML attributes before mAttacher is
        // assigned, so the null check is needed.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // update runs only when the frame really changed, because it resets any zoom and pan back
        // to the fitted picture.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && mAttacher != null) {
            mAttacher.update();
        }
        return changed;
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttacher.cancelFling();
        super.onDetachedFromWindow();
    }
}

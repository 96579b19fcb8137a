/*
 * A TextView that places one compound drawable on a chosen side at a chosen size. The drawable,
 * size and side can come from XML attributes read in init, or from the setDrawable methods at run
 * time; both routes end in drawDrawable. The sides are LEFT, TOP, RIGHT and BOTTOM (1 to 4), and
 * the XML position defaults to LEFT.
 */
package com.zenlemex.zhizhu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenlemex.zhizhu.R;

public class DrawableTextView extends AppCompatTextView {

    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    /**
     * Pixel sizes from the drawable_width and drawable_height attributes; 0 when an attribute is
     * absent.
     */
    private int mWidth;
    private int mHeight;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // With no attributes, as for a view created in code, nothing is drawn until setDrawable or
        // drawDrawable is called.
        if (attrs != null) {
            TypedArray a =
                    getContext().obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
            mWidth = a.getDimensionPixelSize(R.styleable.DrawableTextView_drawable_width, 0);
            mHeight = a.getDimensionPixelSize(R.styleable.DrawableTextView_drawable_height, 0);
            Drawable drawable = a.getDrawable(R.styleable.DrawableTextView_drawable_src);
            int index = a.getInt(R.styleable.DrawableTextView_drawable_position, LEFT);
            // Recycled after every value has been read and before drawing, because nothing more is
            // read from it.
            a.recycle();
            drawDrawable(drawable, mWidth, mHeight, index);
        }
    }

    /**
     * The explicit size is used for this call only; mWidth and mHeight are not updated.
     */
    public void setDrawable(Context context, int draw, int width, int height, int index) {
        drawDrawable(context.getResources().getDrawable(draw), width, height, index);
    }

    public void setDrawable(Context context, int draw, int index) {
        // Reuses the size read from XML. It is 0 when no attributes were given, so the drawable
        // keeps its intrinsic size.
        drawDrawable(context.getResources().getDrawable(draw), mWidth, mHeight, index);
    }

    /**
     * A null drawable leaves the current compound drawables unchanged. Each call passes null for
     * the other three sides, so only one drawable shows at a time. An index outside 1 to 4 sets
     * the bounds but changes nothing on screen.
     */
    public void drawDrawable(Drawable drawable, int width, int height, int index) {
        if (drawable != null) {

            // setCompoundDrawables draws with the drawable's current bounds. A zero width or
            // height gives the drawable its own intrinsic size.
            if (width != 0 && height != 0) {
                drawable.setBounds(0, 0, width, height);
            } else {
                // Both sizes must be non-zero to be used: width 40 with height 0 still falls back
                // to the intrinsic size in both dimensions.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }

            switch (index) {
                case LEFT:
                    setCompoundDrawables(drawable, null, null, null);
                    break;
                case RIGHT:
                    setCompoundDrawables(null, null, drawable, null);
                    break;
                case TOP:
                    setCompoundDrawables(null, drawable, null, null);
                    break;
                case BOTTOM:
                    setCompoundDrawables(null, null, null, drawable);
                    break;
            }
        }
    }
}

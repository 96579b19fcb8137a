package com.zenlemex.zhizhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells when the soft keyboard opens or closes: with adjustResize the window
 * shrinks by the keyboard's height and grows back when it hides. A width change (rotation) is
 * not reported.
 */
public class AdjustSizeRelativeLayout extends RelativeLayout {

    private SoftkeyBoardListener mListener;

    public AdjustSizeRelativeLayout(Context context) {
        super(context);
    }

    public AdjustSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            mListener.keyBoardVisable(oldh - h);
        } else if (h > oldh) {
            mListener.keyBoardInvisable(h - oldh);
        }
    }

    public interface SoftkeyBoardListener {
        void keyBoardVisable(int height);

        void keyBoardInvisable(int height);
    }
}

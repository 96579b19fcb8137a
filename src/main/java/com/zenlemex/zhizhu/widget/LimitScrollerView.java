package com.zenlemex.zhizhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The vertical notice ticker's view. Only its item source, LimitScrollAdapter, is used by the
 * app (HomeAnnounAdapter implements it).
 */
public class LimitScrollerView extends LinearLayout {

    public LimitScrollerView(Context context) {
        super(context);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Supplies the ticker's items: how many there are and the view for each index.
     */
    public interface LimitScrollAdapter {
        int getCount();

        View getView(int index);
    }
}

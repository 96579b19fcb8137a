package com.zenlemex.zhizhu.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Card carousel effect: the centred page is full size, its neighbours shrink and fade a little
 * as they move away (down to MIN_SCALE / MIN_ALPHA one page away).
 */
public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.88f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}

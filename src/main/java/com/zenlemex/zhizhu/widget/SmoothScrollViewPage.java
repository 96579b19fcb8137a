/*
 * Changes a ViewPager so that setCurrentItem animates only short jumps. When the distance from the
 * last requested page exceeds maxSpace, the switch is instant; otherwise it scrolls smoothly.
 */
package com.zenlemex.zhizhu.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SmoothScrollViewPage extends ViewPager {

    // 设置最大支持跨非相邻页的个数，超过这个个数都直接跳页(不移动)
    private int maxSpace = 2;
    // 所处第几个item页
    private int nowItem;

    public SmoothScrollViewPage(Context context) {
        super(context);
    }

    public SmoothScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpace(int maxSpace) {
        // Negative values become 0, so only a request for the same page animates.
        if (maxSpace >= 0) {
            this.maxSpace = maxSpace;
        } else {
            this.maxSpace = 0;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // 跨度超过 maxSpace 时无动画切换
        if (Math.abs(this.nowItem - item) > maxSpace) {
            super.setCurrentItem(item, false);
        } else {
            super.setCurrentItem(item);
        }
        // nowItem changes only here, so the distance is measured from the last call to this method
        // and not from swipes.
        this.nowItem = item;
    }

}

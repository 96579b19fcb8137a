/*
 * Pages through a list of views built beforehand. The page object for each position is the view
 * itself. It is added to the container when instantiated and removed when destroyed.
 */
package com.zenlemex.zhizhu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuidePagerAdapter extends PagerAdapter {

    private List<View> viewlist;

    public GuidePagerAdapter(List<View> viewlist) {
        this.viewlist = viewlist;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return viewlist != null ? viewlist.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewlist.get(position));
        // Returning the view itself lets isViewFromObject below match a page by reference
        // equality.
        return viewlist.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewlist.get(position));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}

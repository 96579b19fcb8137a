/*
 * Supplies a fixed list of fragments to a view pager, with each page's tab title taken from a
 * parallel array.
 */
package com.zenlemex.zhizhu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenlemex.zhizhu.fragment.BaseFragment;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> list;//数据源就是Fragment页面
    private String[] titles;//各页面对应的标题

    public MyFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list, String[] titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    //此方法用来显示tab上的名字
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as list, because the pager asks for a title at
        // each position below getCount.
        return titles[position];
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }
}

/*
 * Builds the hot-sale screen: a top bar sized to the status bar, then a sliding tab strip bound to
 * a pager of eleven HotListFragment pages. initView finds the tab strip and pager, and initData
 * then calls setCat, which uses both. Every page gets the same DO value and its own MaterialId.
 * The title list is filled in the same order as the page list, so each tab label matches its page.
 */
package com.zenlemex.zhizhu.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;

import java.util.ArrayList;

public class HotFragment extends BaseFragment {

    private ImageView statusBar;

    private ViewPagerAdapter mAdapter;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private SmoothScrollViewPage mViewPager;
    private SlidingTabLayout tabLayout;

    private boolean getCatSuc;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void initView(View rootView) {
        ((TextView)rootView.findViewById(R.id.center_title)).setText("热卖");

        View topView = rootView.findViewById(R.id.top_view);
        // On KitKat and above the top bar also covers the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The height is the status bar height plus 45 dp in pixels, which keeps the 45 dp
            // title area whole below the status bar; the else branch uses only the 45 dp.
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(getContext()) + CommonUtil.dip2px(getContext(),45));
            topView.setLayoutParams(mParams);
        }else{
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(getContext(),45));
            topView.setLayoutParams(mParams);
        }

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage) rootView.findViewById(R.id.view_pager);
        initListener(rootView);
    }

    private void initListener(View rootView){
    }


    @Override
    public void initData() {
        setCat();
    }


    /**
     * Rebuilds both lists from scratch and binds a new adapter on each call, so a second call
     * replaces the pages instead of appending to them.
     */
    private void setCat(){

        // On a rebuild the strip moves back to the first tab while still bound to the old pager,
        // so the selection is at index zero before the pages are swapped.
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }

        // Clearing both lists together keeps them the same length, because fragmentList index i
        // must pair with titleList index i.
        fragmentList.clear();
        titleList.clear();
        // Each page carries its own MaterialId and the shared DO value; HotListFragment reads both
        // in getParameters and sends them with every list request.
        HotListFragment f1 = new HotListFragment();
        Bundle b1 = new Bundle();
        b1.putString("MaterialId", "7792");
        b1.putString("DO", "sshottop1111_api");
        f1.setArguments(b1);
        fragmentList.add(f1);
        titleList.add("精选");
        HotListFragment f2 = new HotListFragment();
        Bundle b2 = new Bundle();
        b2.putString("MaterialId", "7843");
        b2.putString("DO", "sshottop1111_api");
        f2.setArguments(b2);
        fragmentList.add(f2);
        titleList.add("女装");
        HotListFragment f3 = new HotListFragment();
        Bundle b3 = new Bundle();
        b3.putString("MaterialId", "7849");
        b3.putString("DO", "sshottop1111_api");
        f3.setArguments(b3);
        fragmentList.add(f3);
        titleList.add("家居家装");
        HotListFragment f4 = new HotListFragment();
        Bundle b4 = new Bundle();
        b4.putString("MaterialId", "7851");
        b4.putString("DO", "sshottop1111_api");
        f4.setArguments(b4);
        fragmentList.add(f4);
        titleList.add("数码家电");
        HotListFragment f5 = new HotListFragment();
        Bundle b5 = new Bundle();
        b5.putString("MaterialId", "7852");
        b5.putString("DO", "sshottop1111_api");
        f5.setArguments(b5);
        fragmentList.add(f5);
        titleList.add("母婴");
        HotListFragment f6 = new HotListFragment();
        Bundle b6 = new Bundle();
        b6.putString("MaterialId", "7853");
        b6.putString("DO", "sshottop1111_api");
        f6.setArguments(b6);
        fragmentList.add(f6);
        titleList.add("食品");
        HotListFragment f7 = new HotListFragment();
        Bundle b7 = new Bundle();
        b7.putString("MaterialId", "7856");
        b7.putString("DO", "sshottop1111_api");
        f7.setArguments(b7);
        fragmentList.add(f7);
        titleList.add("男装");
        HotListFragment f8 = new HotListFragment();
        Bundle b8 = new Bundle();
        b8.putString("MaterialId", "7855");
        b8.putString("DO", "sshottop1111_api");
        f8.setArguments(b8);
        fragmentList.add(f8);
        titleList.add("美妆个护");
        HotListFragment f9 = new HotListFragment();
        Bundle b9 = new Bundle();
        b9.putString("MaterialId", "7858");
        b9.putString("DO", "sshottop1111_api");
        f9.setArguments(b9);
        fragmentList.add(f9);
        titleList.add("运动户外");
        HotListFragment f10 = new HotListFragment();
        Bundle b10 = new Bundle();
        b10.putString("MaterialId", "7857");
        b10.putString("DO", "sshottop1111_api");
        f10.setArguments(b10);
        fragmentList.add(f10);
        titleList.add("内衣");
        HotListFragment f11 = new HotListFragment();
        Bundle b11 = new Bundle();
        b11.putString("MaterialId", "7854");
        b11.putString("DO", "sshottop1111_api");
        f11.setArguments(b11);
        fragmentList.add(f11);
        titleList.add("鞋包配饰");

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive, so with eleven pages at most five
        // are held at a time.
        mViewPager.setOffscreenPageLimit(2);
        // The strip takes its tabs from the pager's adapter, so the adapter must be set on the
        // pager before this call.
        tabLayout.setViewPager(mViewPager);
        // Both notifications make the pager and the strip pick up the newly filled lists.
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }


}

/*
 * Sets up an information screen of tabbed pages, each an InfoListFragment that shows the text
 * passed to it. initView builds six pages whose CONTENT matches their tab titles, binds them to
 * the pager and tab strip through a ViewPagerAdapter, then wires the change button. Tapping that
 * button replaces the whole set with three other pages and binds a fresh adapter. The pages are
 * registered with the activity's fragment manager rather than a child manager.
 */
package com.zenlemex.zhizhu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.util.SingleClickListener;

import java.util.ArrayList;

public class InfoFragment extends BaseFragment {

    private ViewPagerAdapter mAdapter;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private ViewPager mViewPager;
    private SlidingTabLayout tabLayout;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_info;
    }

    @Override
    public void initView(View rootView) {
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tablayout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // Pages are added in display order, with f5 before f4, and titleList below is filled in
        // that same order so each title lines up with its page.
        InfoListFragment f1 = new InfoListFragment();
        Bundle b1 = new Bundle();
        b1.putString("CONTENT", "相关推送");
        f1.setArguments(b1);
        fragmentList.add(f1);

        InfoListFragment f2 = new InfoListFragment();
        Bundle b2 = new Bundle();
        b2.putString("CONTENT", "政策扶持");
        f2.setArguments(b2);
        fragmentList.add(f2);

        InfoListFragment f3 = new InfoListFragment();
        Bundle b3 = new Bundle();
        b3.putString("CONTENT", "政策法规");
        f3.setArguments(b3);
        fragmentList.add(f3);

        InfoListFragment f5 = new InfoListFragment();
        Bundle b5 = new Bundle();
        b5.putString("CONTENT", "政务动态");
        f5.setArguments(b5);
        fragmentList.add(f5);

        InfoListFragment f4 = new InfoListFragment();
        Bundle b4 = new Bundle();
        b4.putString("CONTENT", "高新技术");
        f4.setArguments(b4);
        fragmentList.add(f4);

        InfoListFragment f6 = new InfoListFragment();
        Bundle b6 = new Bundle();
        b6.putString("CONTENT", "相关资讯");
        f6.setArguments(b6);
        fragmentList.add(f6);


        titleList.add("相关推送");
        titleList.add("政策扶持");
        titleList.add("政策法规");
        titleList.add("政务动态");
        titleList.add("高新技术");
        titleList.add("相关资讯");

        mAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to four pages on each side of the current one, so with six pages at most one is
        // dropped at a time.
        mViewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(mViewPager);

        initListener(rootView);

    }

    private void initListener(View rootView){
        //切换
        rootView.findViewById(R.id.change).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {

                // Selects the first tab while the strip is still bound to the old pager, so the
                // new three-page set opens at index zero.
                tabLayout.setCurrentTab(0);
                // Clearing both lists keeps titles paired with pages by index for the new set.
                fragmentList.clear();
                titleList.clear();
                InfoListFragment f1 = new InfoListFragment();
                Bundle b1 = new Bundle();
                b1.putString("CONTENT", "假疫苗");
                f1.setArguments(b1);
                fragmentList.add(f1);

                InfoListFragment f2 = new InfoListFragment();
                Bundle b2 = new Bundle();
                b2.putString("CONTENT", "蜘蛛");
                f2.setArguments(b2);
                fragmentList.add(f2);

                InfoListFragment f3 = new InfoListFragment();
                Bundle b3 = new Bundle();
                b3.putString("CONTENT", "哈哈哈");
                f3.setArguments(b3);
                fragmentList.add(f3);

                titleList.add("假疫苗");
                titleList.add("蜘蛛");
                titleList.add("哈哈哈");

                mAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList);
                mAdapter.setPageTitle(titleList);
                mViewPager.setAdapter(mAdapter);
                // With three pages, a limit of four keeps every page alive.
                mViewPager.setOffscreenPageLimit(4);
                tabLayout.setViewPager(mViewPager);


            }
        });

    }

    @Override
    public void initData() {

    }




}

/*
 * Builds a tabbed pager of coupon lists. initData asks for the category list ("ajax_api" with type
 * "promotetype_list"). onResponse turns each returned category into a CommendListFragment whose
 * "TYPE" argument is the category id and whose tab shows the category title. The pager's adapter
 * is built from those fragments, and the tab layout is bound to the pager.
 */
package com.zenlemex.zhizhu.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.bean.CenterBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;
import com.talratra.sdk.net.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领券页面
 */
public class CommendFragment extends BaseFragment {

    private LoadingView loadingView;
    private SlidingTabLayout tabLayout;//  菜单栏
    private SmoothScrollViewPage mViewPager; //  核心控件
    private ViewPagerAdapter mAdapter;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();

    @Override
    public int getRootViewId() {
        return R.layout.fragment_commend;
    }

    @Override
    public void initView(View rootView) {
        StatusBarUtil.setStatusBarTran(getActivity(), false);
        View statusBar = rootView.findViewById(R.id.status_bar);
        // From KitKat on, the placeholder view takes the status bar's height and is shown; on
        // older versions it keeps its layout settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(getActivity()));
            statusBar.setLayoutParams(layoutParams);
            statusBar.setVisibility(View.VISIBLE);
        }
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage) rootView.findViewById(R.id.view_pager);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.loading();
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "promotetype_list");
        map.put("do", "ajax_api");
        request(map);
    }

    @Override
    public void onResponse(ResponseInfo ri) {
        super.onResponse(ri);
        if (isDo(ri.params, "ajax_api")) {

                if (ri.isRequestOk) {
                    loadingView.finish();
                    // Both lists are cleared, so a repeated reply rebuilds the tabs instead of
                    // adding to them.
                    fragmentList.clear();
                    titleList.clear();
                    final List<CenterBean> info = JSON.parseArray(ri.content, CenterBean.class);
                    for (int i = 0; i < info.size(); i++) {
                        CommendListFragment fragment = new CommendListFragment();
                        Bundle bundle;
                        bundle = new Bundle();
                        bundle.putString("TYPE", info.get(i).getId());
                        fragment.setArguments(bundle);
                        fragmentList.add(fragment);
                        titleList.add(info.get(i).getTitle());
                    }
                    // The child fragment manager is used because the pages live inside this
                    // fragment.
                    mAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
                    mAdapter.setPageTitle(titleList);
                    mViewPager.setAdapter(mAdapter);
                    // Keeps two pages on each side of the current one alive, so neighbouring lists
                    // are not rebuilt on every swipe.
                    mViewPager.setOffscreenPageLimit(2);
                    // The tab layout reads its titles from the pager's adapter, so the adapter is
                    // set before binding.
                    tabLayout.setViewPager(mViewPager);
                    mAdapter.notifyDataSetChanged();
                    tabLayout.notifyDataSetChanged();
                } else {
                    loadingView.fail();
                }

        }
    }
}

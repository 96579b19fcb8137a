/*
 * Shows a category screen as sliding tabs over a view pager, one tab per top-level entry of a tree
 * list fetched from the server. initData and the loading view's refresh and reload callbacks all
 * call getInfo, which sends the request. onResponse parses the reply into bean and calls setCat to
 * rebuild the tabs. Each tab's Menu3ListFragment then reads its own slice of bean back through
 * getList, so bean must be set before those pages build their views.
 */
package com.zenlemex.zhizhu.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.bean.Menu3Bean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;
import com.talratra.sdk.net.ResponseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Menu3Fragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private SmoothScrollViewPage mViewPager;

    private ViewPagerAdapter mAdapter;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();

    private Menu3Bean bean;
    private LoadingView loadingView;

    /**
     * Sent as the "id" request parameter in getInfo.
     */
    private String ID = "33";

    @Override
    public void initView(View view) {

        ((TextView) view.findViewById(R.id.center_title)).setText("超值购");
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        View topView = view.findViewById(R.id.top_view);
        // From KitKat on, the header also covers the status bar, so its height is the status bar
        // height plus 45 run through dip2px; older versions get only the 45-unit part.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            topView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(getActivity()) + CommonUtil.dip2px(getActivity(), 45)));
        } else {
            topView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(getActivity(), 45)));
        }

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage) view.findViewById(R.id.view_pager);

        // Refresh and reload both re-run the same request; the response path ends the loading
        // state.
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getInfo();
            }

            @Override
            public void onReload() {
                getInfo();
            }
        });

        loadingView.loading();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void initData() {

        getInfo();
    }

    private void getInfo() {

        // LinkedHashMap keeps the parameters in insertion order: do, type, id.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("do", "ajax_api");
        map.put("type", "tree_list");
        map.put("id", ID);

        request(map);
    }

    private void setCat() {

        // On a second or later load, the tab is first moved back to the first page, since the page
        // count may shrink.
        if (mAdapter != null)
            tabLayout.setCurrentTab(0);

        // Both lists are cleared so a reload replaces the tabs instead of appending to them.
        fragmentList.clear();
        titleList.clear();

        for (int i = 0; i < bean.getData().size(); i++) {
            Menu3ListFragment f = new Menu3ListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", i);
            // IS_FRAGMENT true makes the child ask this fragment, not a Menu3Activity, for its
            // list; POSITION is the index of its entry in bean's data.
            bundle.putBoolean("IS_FRAGMENT", true);
            f.setArguments(bundle);
            fragmentList.add(f);

            titleList.add(bean.getData().get(i).getTitle());
        }

        // With fewer than 5 entries (say 3), tabs share the width equally instead of being laid
        // out by title width.
        if (bean.getData().size() < 5)
            tabLayout.setTabSpaceEqual(true);

        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);

        mViewPager.setAdapter(mAdapter);

        // Keeps up to two pages on each side of the current one alive, so their fragments are not
        // rebuilt on nearby swipes.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(mViewPager);

        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    @Override
    public void onResponse(ResponseInfo response) {
        super.onResponse(response);

        // Only responses that isDo matches to the "ajax_api" action are handled here.
        if (isDo(response.params, "ajax_api")) {
            if (response.isRequestOk) {
                // bean must be assigned before setCat, because setCat and the child pages read
                // from it.
                bean = JSON.parseObject(response.content, Menu3Bean.class);

                setCat();

                loadingView.finish();

            } else {
                loadingView.fail();
            }
        }
    }

    /**
     * POSITION -1 returns the whole top-level list; any other index returns the nested list of
     * that entry, or null while bean is unset.
     */
    public List<Menu3Bean> getList(int POSITION) {

        if (POSITION == -1)
            return bean.getData();

        return bean != null ? bean.getData().get(POSITION).getData() : null;
    }
}

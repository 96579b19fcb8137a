/*
 * Loads one category tree and shows it as swipeable list pages. initView wires the loading view's
 * reload and refresh to getInfo, and initData sends the first request. onResponse stores the
 * parsed tree in bean, sets the title and calls setCat, which rebuilds the fragments and tabs from
 * it. Each fragment gets a POSITION argument, and getList maps that value to the matching list in
 * bean, so bean must be loaded before any list is read.
 */
package com.zenlemex.zhizhu.activity;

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
import com.zenlemex.zhizhu.bean.Menu3Bean;
import com.zenlemex.zhizhu.fragment.Menu3ListFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.ResponseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Menu3Activity extends BaseActivity {

    private LoadingView loadingView;
    private ViewPagerAdapter mAdapter;
    private SmoothScrollViewPage mViewPager;
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    /**
     * Latest parsed tree. It is null until the first successful response, and it is replaced on
     * every later one.
     */
    private Menu3Bean bean;


    @Override
    public void initView() {
        showBack();
        findViewById(R.id.view).setVisibility(View.VISIBLE);
        StatusBarUtil.setStatusBarTran(this, false);
        View viewTop = findViewById(R.id.top_view);
        // From KitKat on, the top view is the status bar height plus 45dp tall, so the bar's 45dp
        // sits below the status bar. On older versions it is just 45dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewTop.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            viewTop.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage) findViewById(R.id.view_pager);
        // Reload and refresh both resend the same request. The result is handled in onResponse.
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onReload() {
                getInfo();
            }

            @Override
            public void onRefresh() {
                getInfo();
            }
        });
        // The loading state stays until onResponse calls finish or fail.
        loadingView.loading();
    }

    @Override
    public void initData() {
        getInfo();
    }

    private void getInfo() {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("do", "ajax_api");
        param.put("type", "tree_list");
        // The tree to fetch is chosen by the "ID" value that getIntStr reads.
        param.put("id", getIntStr("ID"));
        request(param);
    }


    /**
     * @描述:设置分类
     */
    private void setCat() {

        // On a repeat load the adapter already exists, so the tab bar returns to the first tab
        // before the lists are rebuilt.
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }
        fragmentList.clear();
        titleList.clear();

        // Only when "CID" is "3" does each top-level entry get its own tab. Its index is the
        // POSITION, so three entries give positions 0, 1 and 2, titled from each entry.
        if (getIntStr("CID").equals("3")) {
            MobclickAgent.onEvent(this, "XN_CZG_HOME_PAGE_TIMES");
            for (int i = 0; i < bean.getData().size(); i++) {
                Menu3ListFragment f = new Menu3ListFragment();
                Bundle b = new Bundle();
                b.putInt("POSITION", i);
                f.setArguments(b);

                fragmentList.add(f);
                titleList.add(bean.getData().get(i).getTitle());
            }

            // With fewer than 5 tabs, the tabs share the bar width equally. Otherwise this setting
            // is not touched here.
            if(bean.getData().size()<5){
                tabLayout.setTabSpaceEqual(true);
            }

        } else {

            // Any other CID gets one page with POSITION -1, which getList maps to the whole
            // top-level list. The tab bar is hidden.
            Menu3ListFragment f = new Menu3ListFragment();
            Bundle b = new Bundle();
            b.putInt("POSITION", -1);
            f.setArguments(b);

            fragmentList.add(f);
            titleList.add(bean.getTitle());
            findViewById(R.id.tablayout).setVisibility(View.GONE);
        }

        // A new adapter is built on every call from the rebuilt lists, so earlier fragments are
        // not reused.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }


    @Override
    public int getRootViewId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void onResponse(ResponseInfo response) {
        super.onResponse(response);

        if (isDo(response.params, "ajax_api")) {
            if (response.isRequestOk) {
                // The bean must be replaced before setCat and getList read it. A body that does
                // not parse, or holds no list, shows the failure view.
                try {
                    bean = JSON.parseObject(response.content, Menu3Bean.class);
                    showTitle(bean.getTitle());
                    setCat();
                    loadingView.finish();
                } catch (Exception e) {
                    loadingView.fail();
                }

            } else {
                loadingView.fail();
            }
        }
    }


    /**
     * Returns the list for a POSITION value. -1 gives bean.getData() itself. Any other i gives the
     * child list of entry i, so i=1 returns bean.getData().get(1).getData(). That branch returns
     * null while bean is not loaded.
     */
    public List<Menu3Bean> getList(int i) {
        if (i == -1) {
            return bean.getData();
        } else {
            return bean != null ? bean.getData().get(i).getData() : null;
        }
    }
}

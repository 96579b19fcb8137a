/*
 * Builds the home screen's pager and tab strip from the index_api response, keeping the last
 * accepted copy in SharePreUtil. initData draws the tabs from the cached copy at once, and
 * onResume fetches index_api whenever getCatSuc is false. A successful response that differs from
 * the cache is saved along with its rate, and it rebuilds every page through setCat. Header
 * buttons open the category, search, KFActivity and notice screens, and pausing resets each child
 * page's pull-to-refresh state.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.GoodsCategoryActivity;
import com.zenlemex.zhizhu.activity.KFActivity;
import com.zenlemex.zhizhu.activity.NoticeActiivty;
import com.zenlemex.zhizhu.activity.SearchActiivty;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.bean.FzBean;
import com.zenlemex.zhizhu.bean.IndexBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;
import com.talratra.sdk.net.ResponseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen with a tabbed pager. The first tab, "精选", is HomeFragment, which receives the
 * cached index response. It is followed by one CategoryFragment per fzlist entry.
 */
public class MainFragment extends BaseFragment {
    /**
     * Spacer view that is given the status bar's height on KitKat and later.
     */
    private ImageView statusBar;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private SmoothScrollViewPage mViewPager;
    private ViewPagerAdapter mAdapter;
    private LoadingView loadingView;
    /**
     * getCat stores request's return value here, so while an accepted request awaits its reply,
     * onResume sends no duplicate. onResponse then sets the final value, and false makes the next
     * onResume fetch again.
     */
    private boolean getCatSuc;

    @Override
    public void initView(View view) {
        StatusBarUtil.setStatusBarTran(getActivity(), false);
        statusBar = (ImageView) view.findViewById(R.id.status_bar);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // The loading view stays up until setCat has built the tabs.
        loadingView.loading();
        // With the status bar made transparent, the spacer is shown and sized to CommonUtil's
        // status bar height on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
            statusBar.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(getActivity())));
        }
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage) view.findViewById(R.id.view_pager);
        initListener(view);
    }

    private void initListener(View view) {
        view.findViewById(R.id.fenlei).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), GoodsCategoryActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.search).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), SearchActiivty.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.kf).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), KFActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.message).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), NoticeActiivty.class);
                // Opens the notice list with the title 官方公告 ("official announcements") and type
                // "1".
                intent.putExtra("title", "官方公告");
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initData() {
        // Cached index JSON, if present, builds the tabs right away without waiting for the
        // network. With no cache, the loading view remains until onResponse succeeds.
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(getContext()).getIndexResponse())) {
            setCat(JSON.parseObject(SharePreUtil.getInstance(getContext()).getIndexResponse(), IndexBean.class).getFzlist());
        }
    }

    private void setCat(List<FzBean> fzlist) {
        // On a rebuild, the tab strip is moved back to the first tab before the pages are
        // replaced.
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }
        fragmentList.clear();
        titleList.clear();
        // The 精选 page receives the whole cached index JSON under CONTENT, so the cache has to be
        // written before this runs.
        HomeFragment indexFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", SharePreUtil.getInstance(getContext()).getIndexResponse());
        indexFragment.setArguments(bundle);
        fragmentList.add(indexFragment);
        titleList.add("精选");
        // Each fzlist entry adds one CategoryFragment keyed by its id and titled by its title. For
        // example, three entries give four tabs with 精选 first, and an empty list leaves only 精选.
        for (int i = 0; i < fzlist.size(); i++) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("ID", fzlist.get(i).getId());
            fragment.setArguments(bundle1);
            fragmentList.add(fragment);
            titleList.add(fzlist.get(i).getTitle());
        }

        // Every call creates a new adapter over the activity's support fragment manager, replacing
        // the previous one.
        mAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        loadingView.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, the first included, while getCatSuc is false.
        if (!getCatSuc) {
            getCat();
        }
    }

    protected void getCat() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", "index_api");
        getCatSuc = request(params);
    }

    @Override
    public void onResponse(ResponseInfo response) {
        if (hasDestroy()) {
            return;
        }
        super.onResponse(response);
        if (isDo(response.params, new String[]{"index_api"})) {
            // Only a successful response that differs from the cached copy and has a category
            // list is stored and rebuilds the tabs. A failed or identical response sets getCatSuc
            // to false, so the next onResume asks again.
            if (response.isRequestOk && !SharePreUtil.getInstance(getContext()).getIndexResponse().equals(response.content)) {
                try {
                    IndexBean bean = JSON.parseObject(response.content, IndexBean.class);
                    // A missing fzlist or a parse error leaves the cache as it was and getCatSuc
                    // false, so the next onResume requests again.
                    if (bean == null || bean.getFzlist() == null) {
                        getCatSuc = false;
                    } else {
                        // The response is cached before setCat, so the rebuilt 精选 page reads this
                        // new JSON rather than the previous copy.
                        SharePreUtil.getInstance(getContext()).setIndexResponse(response.content);
                        SharePreUtil.getInstance(getContext()).setRate(bean.getRate());
                        setCat(bean.getFzlist());
                        getCatSuc = true;
                    }
                } catch (Exception e) {
                    getCatSuc = false;
                }
            } else {
                getCatSuc = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each page is cast to BaseFragment to reset its pull-to-refresh, so every fragment that
        // setCat adds must be one.
        for (int i = 0; i < fragmentList.size(); i++) {
            ((BaseFragment) fragmentList.get(i)).resetPtr();
        }
    }
}

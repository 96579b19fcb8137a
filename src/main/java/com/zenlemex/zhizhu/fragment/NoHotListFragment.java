/*
 * Two-column grid of material items loaded page by page for the MaterialId given in the arguments.
 * initView connects pull-to-refresh, adapter load-more and the LoadingView retry buttons to
 * getInfo, then starts the first load. getInfo sends page 1 on refresh, or the current page for
 * load-more. onResponse lets the base class grade the reply, picks out replies by their "do"
 * parameter, stops both progress indicators, and replaces or extends the adapter data. page is
 * state shared between these paths: load-more raises it before requesting, and refresh resets it.
 */
package com.zenlemex.zhizhu.fragment;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.NewAdapter;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class NoHotListFragment extends BaseFragment {
    private PtrPuRongLayout mPtrFrame;
    private RecyclerView mHomeRecycler;
    private NewAdapter mHomeAdapter;
    private LoadingView loadingView;

    /**
     * DO holds the argument value only until the first getInfo, which overwrites it with "tbapi";
     * onResponse matches replies against that value.
     */
    private String MaterialId = "";
    private String DO = "";
    private int page = 1;

    @Override
    public void getParameters() {
        super.getParameters();
        // The arguments must be present and hold both keys, since DO is compared with equals in
        // initView before any request runs.
        MaterialId = getArguments().getString("MaterialId");
        DO = getArguments().getString("DO");
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_home;
    }


    @Override
    public void initView(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);

        mPtrFrame = (PtrPuRongLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends any pending load-more before reloading page 1, so its footer does not stay
                // spinning.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame,
                                              View content, View header) {
                // Load-more is driven by the adapter's listener, never by the pull frame.
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }
        });

        mHomeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mHomeRecycler.setLayoutManager(layoutManager);
        if (DO.equals("sshottop1111_api")) {
            mHomeAdapter = new NewAdapter(getContext(), R.layout.item_good2, true);
        } else {
            mHomeAdapter = new NewAdapter(getContext(), R.layout.item_good2, true);
        }
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page advances before the request, for example from 1 to 2, and getInfo(false)
                // keeps that value instead of resetting it.
                page++;
                getInfo(false);
            }
        }, mHomeRecycler);
        mHomeAdapter.setEnableLoadMore(true);
        mHomeRecycler.setAdapter(mHomeAdapter);
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onReload() {
                getInfo(true);
            }

            @Override
            public void onRefresh() {
                getInfo(true);
            }
        });

        // Shows the loading state before the first request so the empty grid is never bare.
        loadingView.loading();
        getInfo(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh still running when paused is closed 100 ms later on a Handler bound to the
        // calling thread.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    @Override
    public void initData() {
    }

    private void getInfo(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }

        // Every request is tagged with this fixed value, and the reply filter in onResponse
        // compares against it.
        DO = "tbapi";
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", DO);
        map.put("ajax", "material_list");
        map.put("page", "" + page);
        map.put("material", MaterialId);


        // When request returns false, only the refresh header is closed, after 100 ms, and nothing
        // happens once the fragment is destroyed.
        if (!request(map)) {
            if (hasDestroy()) {
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onResponse(ResponseInfo response) {
        // Replies arriving after destruction are dropped before any view is touched.
        if (hasDestroy()) {
            return;
        }
        // The base call must come first because it sets isRequestOk, which is read below.
        super.onResponse(response);
        // Replies for other "do" values pass through untouched.
        if (isDo(response.params, DO)) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            if (response.isRequestOk) {
                try {
                    HomeGoodBean bean = JSON.parseObject(response.content, HomeGoodBean.class);
                    // For page 1, a null or empty list shows noResult and returns before clearing,
                    // so earlier rows stay. Otherwise the old rows are cleared, so a refresh
                    // replaces the list instead of appending to it.
                    if (isParam(response.params, "page", "1")) {
                        if ((bean.getData() == null)) {
                            loadingView.noResult();
                            return;
                        }

                        if ((bean.getData().size() <= 0)) {
                            loadingView.noResult();
                            return;
                        }
                        mHomeAdapter.getData().clear();
                    }
                    // On later pages a missing bean or an empty list switches load-more off and
                    // marks the end; a non-empty page, for example 20 items, is appended and
                    // load-more stays on.
                    if (bean == null) {
                        mHomeAdapter.setEnableLoadMore(false);
                        mHomeAdapter.loadMoreEnd();
                    } else {
                        if (isNull(bean.getData())) {
                            mHomeAdapter.setEnableLoadMore(false);
                            mHomeAdapter.loadMoreEnd();
                        } else {
                            mHomeAdapter.addData(bean.getData());
                            mHomeAdapter.setEnableLoadMore(true);
                        }
                    }

                    mHomeAdapter.notifyDataSetChanged();
                    // Checked after merging: an empty adapter shows noResultWithRefresh, and any
                    // rows end the loading state.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                } catch (Exception e) {
                    // A parse or handling failure shows the fail state only when nothing is
                    // listed, so rows already loaded stay visible after a failed later page.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }
            } else {
                if (mHomeAdapter.getData().size() == 0) {
                    // The same rule holds for replies that the base class graded as failed.
                    loadingView.fail();
                }
            }
        }
    }
}

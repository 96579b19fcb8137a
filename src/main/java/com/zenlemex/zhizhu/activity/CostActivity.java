/*
 * Shows a paged list of phone-bill offers, fetched as a JSON array, with pull-to-refresh and
 * scroll-to-load-more. Every refresh path (pull-down, the loading view's retry and refresh, and
 * first open) calls getInfo(true), which resets page to 1. The adapter's load-more listener
 * advances page first and then calls getInfo(false). The page number travels inside the request
 * URL, and onResponse reads it back from response.url to decide whether to replace the list or
 * append to it. The page field is shared state: it is raised before a load-more request and
 * lowered again when that response is not OK, so the next load-more asks for the same page.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.CostAdapter;
import com.zenlemex.zhizhu.bean.CostBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.List;

public class CostActivity extends BaseActivity{

    //下拉刷新组件
    private PtrPuRongLayout mPtrFrame;
    //RecyclerView用于显示话费优惠列表
    private RecyclerView mHomeRecycler;
    //adapter函数，表示显示item的布局格式
    private CostAdapter mHomeAdapter;
    //本地加载时的加载组件
    private LoadingView loadingView;
    //当前页数
    private int page = 1;

    @Override
    public int getRootViewId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initView() {
        MobclickAgent.onEvent(this,"XN_HOME_HUAFEI_PAGE_TIMES");
        //初始化头部标题
        showBack();
        showTitle("话费优惠");

        StatusBarUtil.setStatusBarTran(this,false);

        //根据状态栏高度设置顶部栏的高度
        View topView = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the bar height is the status bar height plus 45dp. For example,
            // a 24px status bar at density 2 gives 24 + 90 = 114px. Older versions use only the
            // 45dp.
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this)+CommonUtil.dip2px(this,45)));
        } else {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(this,45)));
        }

        //加载等待的，本地的结束，无网络加载相关组件
        loadingView=(LoadingView)findViewById(R.id.loading_view);
        mPtrFrame = (PtrPuRongLayout)this. findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Pull-up loading through the frame is allowed only while the adapter's own
                // load-more is switched off, which happens after an empty page. While the adapter
                // is paging, this returns false.
                if (!mHomeAdapter.isLoadMoreEnable()) {
                    return PtrDefaultCustomHandler.checkContentCanBePulledUp(frame, content, footer);
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Closes any pending adapter load-more before reloading from page 1.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mHomeRecycler=(RecyclerView)findViewById(R.id.recycler_view);
        //初始化适配器以及设置列表的显示方式
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
        mHomeAdapter=new CostAdapter(this,R.layout.item_cost);
        //加载更多加载监听
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request is sent. If the response is not OK,
                // onResponse steps it back by one.
                page++;
                getInfo(false);
            }
        }, mHomeRecycler);
        mHomeAdapter.setEnableLoadMore(true);
        mHomeRecycler.setAdapter(mHomeAdapter);
        //item点击事件
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(CostActivity.this,WebActivity.class);
                intent.putExtra("TITLE", "话费详情");
                // The tapped position indexes the adapter data directly, and that item's URL is
                // passed to WebActivity under a fixed title.
                intent.putExtra("URL", mHomeAdapter.getData().get(position).getUrl());
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });
        //重新加载或刷新时重新请求第一页
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {

            @Override
            public void onRefresh() {
                getInfo(true);
            }

            @Override
            public void onReload() {
                getInfo(true);
            }
        });
        // Puts the loading view into its loading state before the first request. onResponse later
        // switches it to finish, noResult, noResultWithRefresh or fail.
        loadingView.loading();
        getInfo(true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the activity pauses during a pull refresh, the header is closed 100 ms later so it is
        // not left spinning.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mPtrFrame.refreshComplete();        //请求数据完成后调用此方法
                }
            }, 100);
        }
    }


    /**
     * Builds the list URL for the current page, resetting to page 1 when isRefresh is true. If
     * request returns false, the refresh header is closed after 100 ms, unless the activity has
     * been destroyed by then.
     */
    private void getInfo(boolean isRefresh){
        if (isRefresh) {
            page = 1;
        }

        if (!request("http://api.example/portal/Lists/index?id=2&page=" + page, false)) {
            if (!hasDestroy()){
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                }, 100);
            }

        }
    }

    @Override
    public void onResponse(ResponseInfo response) {
        // Responses that arrive after the activity is destroyed are dropped before any view is
        // touched.
        if (hasDestroy())
            return;
        super.onResponse(response);

        // The refresh header and the load-more footer are closed for every response, whether it
        // succeeded or not. Load-more is re-enabled before the content is examined.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
        mHomeAdapter.loadMoreComplete();
        mHomeAdapter.setEnableLoadMore(true);

        if(response.isRequestOk){
            try {
                // parseArray can throw on malformed content. The catch below shows the fail view
                // only when the adapter is empty, so a bad later page leaves the items already
                // shown in place.
                List<CostBean> list=JSON.parseArray(response.content,CostBean.class);
                // A null or empty first page shows the no-result view and returns before the old
                // items are cleared. The page is in the URL (the request has no params).
                if (response.url.endsWith("&page=1")) {
                    if (list == null) {
                        loadingView.noResult();
                        return;
                    } else if (list.size() <= 0) {
                        loadingView.noResult();
                        return;
                    }
                    mHomeAdapter.getData().clear();
                }
                mHomeAdapter.addData(list);
                // An empty later page turns load-more off, which lets checkCanDoLoadMore fall back
                // to the frame's pull-up check. A non-empty page, for example 10 items on page 3,
                // keeps it on, so page 4 is requested when the list end is reached.
                if (list.size() == 0) {
                    mHomeAdapter.setEnableLoadMore(false);
                } else {
                    mHomeAdapter.setEnableLoadMore(true);
                }

                mHomeAdapter.notifyDataSetChanged();

                // The check runs after the merge. An empty adapter shows the no-result view with a
                // refresh option; otherwise the loading view is dismissed.
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.noResultWithRefresh();
                } else {
                    loadingView.finish();
                }


            }catch (Exception e){
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }
        }
        else
        {
            // A later page that failed, or was not sent, is asked for again by the next load-more.
            if (page > 1) page--;
            if (mHomeAdapter.getData().size() == 0) {
                loadingView.fail();
            }
        }

    }
}

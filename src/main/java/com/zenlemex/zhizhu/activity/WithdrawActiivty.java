/*
 * Shows the user's withdrawal records in a pull-to-refresh list, using a LoadingView for the
 * loading, empty and failed states. initView sizes the top bar, wires the pull handler, adapter
 * and reload callbacks, then starts the first load. Every trigger calls getInfo, which sends a
 * "member_ajax_api" request with type "withdrawals_list". The base class delivers the reply to
 * onResponse, which closes the refresh header, parses it into WithdrawBean and replaces the list
 * rows, or shows the empty state. Load-more is turned off, so the whole list arrives in one reply.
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
import com.zenlemex.zhizhu.adapter.WithdrawAdapter;
import com.zenlemex.zhizhu.bean.WithdrawBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提现记录
 */
public class WithdrawActiivty extends BaseActivity {

    private RecyclerView mHomeRecycler;
    private WithdrawAdapter mHomeAdapter;

    private LoadingView loadingView;
    private String type = "";

    private PtrPuRongLayout mPtrFrame;
    private int page = 1;

    @Override
    public void initView() {
        showBack();
        showTitle("提现记录");
        StatusBarUtil.setStatusBarTran(this,false);
        View view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar is made translucent, so the top bar must cover it.
            // Its height is the status bar height plus 45dp converted to pixels; older versions
            // use the 45dp alone.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.getStatusBarHeight(WithdrawActiivty.this) + CommonUtil.dip2px(this, 45)));
        }else{
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(this, 45)));
        }

        loadingView = (LoadingView) findViewById(R.id.loading_view);

        type = getIntent().getStringExtra("type");


        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Loading more from the bottom is disabled, so only pull-down refresh ever starts
                // a request from this frame.
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the library's default check finds the content
                // scrolled to its top.
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //重置加载完成状态
                mHomeAdapter.loadMoreComplete();
                // A pull always reloads the full list rather than a further page.
                getInfo(true);
            }
        });

        //初始化recyclerview
        mHomeRecycler = (RecyclerView) findViewById(R.id.recycler_view);

        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));

        //初始化homeadapter
        mHomeAdapter = new WithdrawAdapter(this, R.layout.item_withdraw);
        // With load-more off, the adapter shows a single page, and each reply replaces it whole.
        mHomeAdapter.setEnableLoadMore(false);

        mHomeRecycler.setAdapter(mHomeAdapter);

        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });


        // Both the failure and the empty state's retry actions simply refetch the list.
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


        // The loading state is shown before the first request so the list area is not blank while
        // waiting.
        loadingView.loading();
        getInfo(true);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // If the activity pauses mid-refresh, the header is closed 100 ms later through a
        // main-thread Handler so it is not left spinning.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    private void getInfo(boolean isRefresh) {
        // cancelRequest runs first so that each pull or retry starts from a new request.
        cancelRequest();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", "member_ajax_api");
        params.put("type", "withdrawals_list");

        // request returning false means no reply will come, so the refresh header is closed after
        // 100 ms here instead. The hasDestroy check avoids posting work for a destroyed activity.
        if (request(params)) {

        } else {
            if (!hasDestroy()) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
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
    public void onResponse(ResponseInfo info) {
        // Replies that arrive after the activity is destroyed are dropped before any view is
        // touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(info);
        // Only replies whose params carry do=member_ajax_api are handled. The header and adapter
        // state are settled first, whatever the outcome.
        if (isDo(info.params, "member_ajax_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();

            if (info.isRequestOk) {

                try {

                    WithdrawBean withdrawBean = JSON.parseObject(info.content, WithdrawBean.class);
                    // A missing list and an empty list both end in the same empty state, shown by
                    // noFans.
                    if(withdrawBean.getWithdrawal_list()==null){
                        noFans();
                        return;
                    }
                    if(withdrawBean.getWithdrawal_list()!=null && withdrawBean.getWithdrawal_list().size()>0){
                        // Old rows are cleared before the new ones are added, so a refresh
                        // replaces the list instead of appending duplicates.
                        mHomeAdapter.getData().clear();
                        mHomeAdapter.addData(withdrawBean.getWithdrawal_list());
                        mHomeAdapter.notifyDataSetChanged();

                        loadingView.finish();
                    }else{
                        noFans();
                    }
                } catch (Exception e) {
                    // A parse failure shows the failed state only when nothing is on screen. Rows
                    // from an earlier successful load stay visible.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }

            } else {
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }
        }
    }


    /**
     * The empty state carries a button that opens InvitePagperActivity.
     */
    private void noFans() {
        loadingView.noFans(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WithdrawActiivty.this,InvitePagperActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getRootViewId() {
        // The layout must provide the top_view, loading_view, rotate_header_list_view_frame and
        // recycler_view ids that initView looks up.
        return R.layout.activity_notice;
    }
}

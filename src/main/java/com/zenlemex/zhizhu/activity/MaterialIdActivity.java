/*
 * Shows one material's goods in a vertical RecyclerView with pull-to-refresh and paged load-more.
 * getInfo sends a request built from the "ID" extra and the current page. onResponse handles
 * replies whose do is tbapi, parsing them into HomeGoodBean and either replacing the list (page 1)
 * or appending to it. The page field is shared by the load-more listener, getInfo and onResponse:
 * load-more raises it, a fresh load resets it to 1, and a failed later page lowers it again.
 * LoadingView shows the loading, empty and failure states whenever the list has no items.
 */
package com.zenlemex.zhizhu.activity;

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
import com.zenlemex.zhizhu.adapter.JGQAdapter;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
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

public class MaterialIdActivity extends BaseActivity{
    private PtrPuRongLayout mPtrFrame;
    private JGQAdapter mHomeAdapter;
    private RecyclerView mHomeRecycler;
    private LoadingView loadingView;
    private String type = "";

    /**
     * Next page to request, starting at 1.
     */
    private int page=1;

    @Override
    public int getRootViewId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setStatusBarTran(MaterialIdActivity.this, false);
        View view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this)+CommonUtil.dip2px(this, 45)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(this, 45)));
        }

        loadingView=(LoadingView)findViewById(R.id.loading_view);
        type=getIntent().getStringExtra("type");

        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        // Pull-down reloads from page 1. Pull-up in the frame is switched off, so further pages
        // come only from the adapter's load-more.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Any load-more in progress is marked complete before page 1 is requested again,
                // so its footer is cleared.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }
        });

        mHomeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
        mHomeAdapter = new JGQAdapter(this,R.layout.item_jgq,false);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request is sent. If that request fails, onResponse
                // lowers it back so the same page is asked for again.
                page++;
                getInfo(false);
            }
        },mHomeRecycler);
        mHomeAdapter.setEnableLoadMore(true);
        mHomeRecycler.setAdapter(mHomeAdapter);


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
        // The loading state is shown before the first request, and getInfo(true) starts at page 1.
        loadingView.loading();
        getInfo(true);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void getInfo(boolean init) {
        cancelRequest();
        // A fresh load always restarts at page 1. A load-more keeps the page the listener has
        // already raised.
        if ( init ) {
            page = 1;
        }

        Map<String, String> param = new LinkedHashMap<>();
        param.put("do","tbapi");
        param.put("page",""+page);
        param.put("ajax","material_list");
        // The material value comes from the ID extra read through getIntStr. LinkedHashMap keeps
        // the parameters in the order they are put.
        param.put("material",getIntStr("ID"));

        // When request returns false, the pull spinner is stopped here after 100 ms instead of in
        // onResponse, and only while the activity has not been destroyed.
        if ( !request(param) ) {
            if ( !hasDestroy() ) {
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

    }

    @Override
    public void onResponse(ResponseInfo res) {
        // Replies that arrive after destroy are dropped before any view is touched.
        if ( hasDestroy() ) {
            return;
        }
        super.onResponse(res);
        if ( isDo(res.params,"tbapi") ) {
            // The spinner and the load-more footer are both cleared on every tbapi reply, whether
            // it succeeded or not.
            if ( mPtrFrame.isRefreshing() ) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            if ( res.isRequestOk ) {
                try {
                    HomeGoodBean bean = JSON.parseObject(res.content, HomeGoodBean.class);
                    // Checks the page sent with this reply rather than the page field, so a
                    // first-page reply is recognised even if page has changed since.
                    if(isParam(res.params,"page","1")){
                        // A null or empty first page shows the no-result state and returns early,
                        // leaving any earlier items in the adapter untouched.
                        if ( bean.getData() == null ) {
                            loadingView.noResult();
                            return;
                        }
                        if ( bean.getData().size() <= 0 ) {
                            loadingView.noResult();
                            return;
                        }

                        // Only a page-1 reply that has data replaces the old items; replies for
                        // later pages skip this and append.
                        mHomeAdapter.getData().clear();
                    }

                    mHomeAdapter.addData(bean.getData());

                    // An empty later page marks the list as fully loaded, so the adapter stops
                    // asking for more.
                    if(bean.getData().size()==0) {
                        mHomeAdapter.loadMoreEnd();
                    }

                    mHomeAdapter.notifyDataSetChanged();
                    if(mHomeAdapter.getData().size()==0) {
                        loadingView.noResultWithRefresh();
                    }else{
                        loadingView.finish();
                    }
                } catch (Exception e) {
                    // A parse failure shows the failure state only when nothing is listed;
                    // otherwise the items already shown stay in place.
                    if ( mHomeAdapter.getData().size() == 0 ) {
                        loadingView.fail();
                    }
                }
            } else {
                // A later page that failed is asked for again by the next load-more.
                if ( page > 1 ) page--;
                if ( mHomeAdapter.getData().size() == 0 ) {
                    loadingView.fail();
                }
            }
        }
    }

}

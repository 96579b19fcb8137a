/*
 * Shows a paged list of notices from a "news_api" request and opens a tapped notice in
 * WebActivity; the notice "type" comes from the launching intent. initView connects
 * pull-to-refresh, the adapter's load-more and the loading view's reload actions, and all of them
 * go through getInfo. getInfo sends one request for the page held in the shared page field.
 * onResponse ends the refresh and load-more states, replaces the list when page 1 returns or
 * appends later pages, and switches the loading view between its result, empty and failure states.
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
import com.zenlemex.zhizhu.adapter.NoticeAdapter;
import com.zenlemex.zhizhu.bean.NoticeListBean;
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

public class NoticeActiivty extends BaseActivity {

    private NoticeAdapter mHomeAdapter;

    private RecyclerView mHomeRecycler;

    private LoadingView loadingView;
    private PtrPuRongLayout mPtrFrame;
    /**
     * Notice category taken from the intent's "type" extra. getInfo prefixes it with "", so a
     * missing extra is sent as the text "null".
     */
    private String type = "";

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setStatusBarTran(this, false);
        View topView = findViewById(R.id.top_view);
        // The header is sized to the status bar height plus 45 dp. For example, a 72 px status bar
        // with 45 dp converting to 135 px gives 207 px; versions before KitKat get only the 45 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        type = getIntent().getStringExtra("type");
        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            // A pull marks any pending load-more as complete before reloading from page 1, so the
            // footer state does not carry over to the fresh list.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            // Pulling up never loads more here; paging comes only from the adapter's own load-more
            // listener.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return false;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }


        });
        mHomeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
        mHomeAdapter = new NoticeAdapter(this, R.layout.item_notice);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves the shared page forward before fetching. If the request fails, onResponse
                // steps it back.
                page = page + 1;
                getInfo(false);
            }


        }, mHomeRecycler);
        mHomeAdapter.setEnableLoadMore(true);
        mHomeRecycler.setAdapter(mHomeAdapter);
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which onResponse filled.
                Intent it = new Intent(NoticeActiivty.this, WebActivity.class);
                it.putExtra("TITLE", mHomeAdapter.getData().get(position).getTitle());
                it.putExtra("URL", mHomeAdapter.getData().get(position).getUrl());
                it.putExtra("TITLEBAR", true);
                startActivity(it);
            }
        });
        // Both the reload and refresh actions of the loading view restart from page 1.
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
        // The first load shows the loading state and fetches page 1 the same way a refresh does.
        loadingView.loading();
        getInfo(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // If a refresh is still running when the activity pauses, it is completed 100 ms later
        // through a Handler on the calling thread.
        if (null != mPtrFrame && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    /**
     * Page number for the next request. Every getInfo(true) resets it to 1, and load-more raises
     * it.
     */
    private int page = 1;

    /**
     * isShowDialog true means a fresh load from page 1; false sends the current page for
     * load-more.
     */
    private void getInfo(boolean isShowDialog) {
        cancelRequest();
        if (isShowDialog) {
            page = 1;
        }
        // LinkedHashMap keeps the parameters in insertion order; for example, the third page sends
        // do, type, pttype and then page=3.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", "news_api");
        map.put("type", "" + type);
        map.put("pttype", "0");
        map.put("page", "" + page);
        // When request returns false, the pull header is closed here after 100 ms unless the
        // activity is destroyed. onPause and onResponse are the only other places that close it.
        if (!request(map)) {
            if (!hasDestroy()) {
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
    public void onResponse(ResponseInfo responseInfo) {
        // Responses that arrive after destruction are dropped before any view is touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(responseInfo);
        // Only news_api responses are handled. The refresh header and the load-more footer are
        // both released before the result is inspected.
        if (isDo(responseInfo.params, "news_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            if (responseInfo.isRequestOk) {
                try {
                    NoticeListBean bean = JSON.parseObject(responseInfo.content, NoticeListBean.class);
                    // The response's own "page" parameter decides whether to replace or append,
                    // not the page field, which may already have moved on.
                    if (isParam(responseInfo.params, "page", "1")) {
                        // A null or empty first page shows the empty state and returns without
                        // clearing the items already listed.
                        if (null == bean.getData()) {
                            loadingView.noResult();
                            return;
                        }
                        if (bean.getData().size() <= 0) {
                            loadingView.noResult();
                            return;
                        } else {
                            mHomeAdapter.getData().clear();
                        }
                    }
                    mHomeAdapter.addData(bean.getData());
                    // An empty later page switches the adapter to its load-more end state; for
                    // example, page 4 returning 0 items shows the end footer.
                    if (bean.getData().size() == 0) {
                        mHomeAdapter.loadMoreEnd();
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    // The empty view with refresh is used only when nothing is listed at all;
                    // otherwise the loading view is finished.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                } catch (Exception e) {
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }
            } else {
                // A later page that failed is asked for again by the next load-more.
                if (page > 1) page--;
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }

        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_notice;
    }
}

/*
 * Shows a paged list of orders with pull-to-refresh, an adapter-driven load-more and a help header
 * that opens a web page. The refresh handler, the loading view, the load-more listener and
 * setSourceType all end in getInfo, which sends the current page, source_type and op. The reply
 * reaches onResponse, which handles only replies tagged orderlist_api. A reply for page 1 replaces
 * the rows, and later pages are appended. The page counter is shared between these paths and is
 * stepped back when a later page fails, so the next load-more asks for that page again.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.WebActivity;
import com.zenlemex.zhizhu.adapter.Order2Adapter;
import com.zenlemex.zhizhu.bean.OrderList2Bean;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderListFragment extends BaseFragment {

    private RecyclerView mHomeRecycler;
    private Order2Adapter mHomeAdapter;
    private PtrPuRongLayout mPtrFrame;
    private LoadingView loadingView;
    /**
     * Next page to request. getInfo(true) resets it to 1, load-more raises it before requesting,
     * and onResponse lowers it after a failed later page.
     */
    private int page = 1;
    private String op = "";

    /**
     * Filter sent as source_type. It stays empty until setSourceType supplies a value.
     */
    private String sourceType = "";
    @Override
    public void getParameters() {
        super.getParameters();
        // Requires fragment arguments. The value is sent as op in every request.
        op = this.getArguments().getString("op");
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mPtrFrame = (PtrPuRongLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        // Only pull-down refresh comes from this layout, because checkCanDoLoadMore returns false;
        // paging is driven by the adapter's load-more listener set below.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends any adapter load-more still in progress before the list restarts from page
                // 1.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content,
                                             final View header) {
                // A pull starts a refresh only when the content can be pulled down, that is, when
                // it is scrolled to its top.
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
        mHomeRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeAdapter = new Order2Adapter(getActivity(), R.layout.item_order2);

        // The header sits above the order rows. Its question view opens WebActivity with a title,
        // a URL and a flag to show the title bar.
        View headerView = View.inflate(getActivity(), R.layout.header_order, null);
        mHomeAdapter.addHeaderView(headerView);
        headerView.findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE", "问题中心");
                intent.putExtra("URL", "http://www.app.example/app/#/pages/help/order");
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });

        // Each load-more moves page forward before it requests. For example, with page at 2 the
        // request is for page 3.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getInfo(false);
            }
        }, mHomeRecycler);

        mHomeRecycler.setAdapter(mHomeAdapter);
        mHomeAdapter.setEnableLoadMore(true);
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });


        // Reload and refresh from the loading view both restart from page 1.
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


        // Shows the loading state before the first page is fetched. A later setSourceType with a
        // new value fetches page 1 again with the new filter.
        loadingView.loading();
        getInfo(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // If the fragment pauses during a refresh, the header is closed after 100 ms so it does
        // not stay open.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    /**
     * Fetches page 1 only when the filter changes, or whenever the stored filter is empty. For
     * example, "" to "2" fetches, "2" to "2" does nothing, and "2" to "3" fetches.
     */
    public void setSourceType(String sourceType){
        if (TextUtils.isEmpty(this.sourceType)){
            this.sourceType = sourceType;
            getInfo(true);
        } else {
            if (!this.sourceType.equals(sourceType)){
                this.sourceType = sourceType;
                getInfo(true);
            }
        }

    }



    /**
     * With first true the list restarts at page 1. Otherwise the current page is sent.
     */
    private void getInfo(boolean first) {
        if (first) {
            page = 1;
        }
        // LinkedHashMap keeps the parameters in insertion order; page is sent as a decimal string.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", "orderlist_api");
        params.put("page", page+"");
        params.put("source_type", sourceType);
        params.put("op", op);
        // When request returns false, the refresh header is closed after 100 ms, unless the
        // fragment has already been destroyed.
        if (!request(params)) {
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
    public void onResponse(ResponseInfo info) {
        // Replies that arrive after the fragment is destroyed are dropped before any view is
        // touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(info);

        // onResponse is shared by every request of this fragment, so only replies whose do
        // parameter is orderlist_api are handled here.
        if (isDo(info.params, "orderlist_api")) {
            Log.i("OrderList", info.content);
            // Both the pull header and the load-more footer are closed on every outcome, success
            // or failure.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            if (info.isRequestOk) {
                try {
                    OrderList2Bean bean = JSON.parseObject(info.content, OrderList2Bean.class);
                    // A null or empty first page clears the rows of the last filter and shows
                    // noResult.
                    if (isParam(info.params, "page", "1")) {
                        // Page 1 is judged by the page recorded with this reply, not by the field,
                        // which may already have moved on.
                        mHomeAdapter.getData().clear();
                        if (bean.getOrder() == null) {
                            mHomeAdapter.notifyDataSetChanged();
                            loadingView.noResult();
                            return;
                        }
                        if (bean.getOrder().size() <= 0) {
                            mHomeAdapter.notifyDataSetChanged();
                            loadingView.noResult();
                            return;
                        }
                    }
                    // A later page with no orders ends paging: load-more is turned off and the
                    // footer is set to its end state.
                    if (isNull(bean.getOrder())) {
                        mHomeAdapter.setEnableLoadMore(false);
                        mHomeAdapter.loadMoreEnd(false);
                    } else {
                        // Appends the page's orders. After a page-1 reply this fills the list that
                        // was just cleared.
                        mHomeAdapter.addData(bean.getOrder());
                        mHomeAdapter.setEnableLoadMore(true);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    // Empty after the merge shows the no-result state with refresh; otherwise the
                    // loading view is hidden.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                    mHomeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parse failure shows the error state only when the list is empty. Existing
                    // rows are kept, and a failed later page is asked for again by the next
                    // load-more.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                    if (page > 1 && isParam(info.params, "page", "" + page)) {
                        page--;
                    }
                }
            } else {
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
                // Steps back only if this failure is for the current page. For example, page at 3
                // and a failed page-3 reply gives 2, so the next load-more asks for 3 again; a
                // stale reply for page 2 leaves it at 3.
                if (page > 1 && isParam(info.params, "page", "" + page)) {
                    page--;
                }
            }
        }
    }

}

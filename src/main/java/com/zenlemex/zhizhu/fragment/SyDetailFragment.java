/*
 * Shows one list fetched in a single member_ajax_api request that carries op as its status.
 * Pull-to-refresh and the loading view's reload and refresh buttons all call getInfo, and
 * onResponse replaces the whole list with the reply. The op argument read in getParameters also
 * decides how the adapter is built, so it must be set before initView runs. Load-more is switched
 * off on the adapter, so each successful reply holds every row that is shown.
 */
package com.zenlemex.zhizhu.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.SyDetailAdapter;
import com.zenlemex.zhizhu.bean.SyDetailBean;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class SyDetailFragment extends BaseFragment {

    private RecyclerView mHomeRecycler;
    private SyDetailAdapter mHomeAdapter;
    private PtrPuRongLayout mPtrFrame;
    private LoadingView loadingView;
    private int page = 1;
    private String op = "";

    @Override
    public void getParameters() {
        super.getParameters();
        // Requires fragment arguments. The value picks the adapter mode and is sent as status.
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
        // Only pull-down refresh is handled here, because checkCanDoLoadMore returns false.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHomeAdapter.loadMoreComplete();
                // Refreshing re-sends the same request and then replaces the list.
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content,
                                             final View header) {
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
        // op must be non-null because equals is called on it. "1" passes true to the adapter, and
        // any other value passes false.
        if (op.equals("1")){
            mHomeAdapter = new SyDetailAdapter(getActivity(), R.layout.item_sy_detail, true);
        } else {
            mHomeAdapter = new SyDetailAdapter(getActivity(), R.layout.item_sy_detail, false);
        }

        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getInfo(false);
            }
        }, mHomeRecycler);

        mHomeRecycler.setAdapter(mHomeAdapter);
        // Load-more is off from the start, so scrolling to the end does not fire the listener
        // above.
        mHomeAdapter.setEnableLoadMore(false);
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


        // Shows the loading state, then sends the first request.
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


    private void getInfo(boolean first) {
        if (first) {
            page = 1;
        }
        Map<String, String> params = new LinkedHashMap<>();
        // The request is tagged do=member_ajax_api. onResponse uses this tag to pick out its
        // reply.
        params.put("do", "member_ajax_api");
        params.put("status", op);
        params.put("type", "order_list");
        // When request returns false, the refresh header is closed after 100 ms, unless the
        // fragment has been destroyed.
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

        if (isDo(info.params, "member_ajax_api")) {
            // The pull header is closed on every outcome of this request.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            if (info.isRequestOk) {
                try {
                    SyDetailBean bean = JSON.parseObject(info.content, SyDetailBean.class);
                    // Null or empty data shows the no-result state and returns before the list is
                    // cleared, so rows from an earlier reply remain in the adapter.
                    if (bean.getData() == null) {
                        loadingView.noResult();
                        return;
                    }
                    if (bean.getData().size() <= 0) {
                        loadingView.noResult();
                        return;
                    }
                    // A reply with data replaces all rows rather than appending.
                    mHomeAdapter.getData().clear();
                    mHomeAdapter.addData(bean.getData());
                    mHomeAdapter.notifyDataSetChanged();
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                } catch (Exception e) {
                    // A parse failure shows the error state only when no rows are loaded;
                    // otherwise the current rows stay on screen.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }
            } else {
                // The same rule applies when the request itself fails.
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }
        }
    }

}

/*
 * Loads the footprintlist_api list and shows it in a pull-to-refresh recycler without paging. View
 * setup shows the loading view and fires the first request; a pull or a loading-view retry sends
 * the same request again. onResponse replaces the adapter contents with each non-empty list. It
 * then picks the loading view's state from what the adapter holds afterwards.
 */
package com.zenlemex.zhizhu.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.LookXAdapter;
import com.zenlemex.zhizhu.bean.LookBean;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class LookListFragment extends BaseFragment {
    private LoadingView loadingView;
    private RecyclerView mHomeRecycler;
    private LookXAdapter mHomeAdapter;
    private PtrPuRongLayout mPtrFrame;

    @Override
    public void getParameters() {
        super.getParameters();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mPtrFrame = (PtrPuRongLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears any load-more footer state before the refresh request goes out.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull refresh starts only when the list is scrolled to its top.
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Pull-up loading in the frame itself is turned off.
                return false;
            }
        });
        mHomeRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeAdapter = new LookXAdapter(getContext(), R.layout.item_lookx);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getInfo(false);
            }
        }, mHomeRecycler);
        // The load-more listener is registered, but loading more is switched off, so the list
        // arrives through refresh requests alone.
        mHomeAdapter.setEnableLoadMore(false);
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
        // getInfo here never shows the loading view itself, so the first load turns it on before
        // calling it.
        loadingView.loading();
        getInfo(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPtrFrame != null) {
            if (mPtrFrame.isRefreshing()) {
                // A refresh still running at pause is completed after 100 ms so the pull header
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                    }
                }, 100);
            }
        }
    }

    private void getInfo(boolean isOnRefresh) {
        // The request carries only the action name, with no page or filter, so every call asks for
        // the same list.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", "footprintlist_api");

        // If request returns false while the fragment is alive, the pull header is closed after
        // 100 ms rather than by onResponse.
        if (request(params)) {
        } else if (!hasDestroy()) {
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
        // Responses that arrive after destruction are dropped before the base class sees them.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(response);
        // Only footprintlist_api replies are handled; the refresh and load-more indicators close
        // first.
        if (isDo(response.params, new String[]{"footprintlist_api"})) {
            if (mPtrFrame.isRefreshing()) mPtrFrame.refreshComplete();
            mHomeAdapter.loadMoreComplete();
            if (response.isRequestOk) {
                try {
                    LookBean goodsBean = JSON.parseObject(response.content, LookBean.class);
                    // A non-empty list replaces the old items. An empty one leaves the adapter as
                    // it was, and the size check below then decides the view. It shows
                    // noResultWithRefresh when the adapter holds nothing, or finish when earlier
                    // items remain, overriding the noResult call here.
                    if (goodsBean.getData().size() <= 0) {
                        loadingView.noResult();
                    } else {
                        mHomeAdapter.getData().clear();
                    }
                    mHomeAdapter.addData(goodsBean.getData());
                    mHomeAdapter.notifyDataSetChanged();
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                } catch (Exception e) {
                    // On a parse error or a failed request, the failure view shows only when
                    // nothing is listed; existing items stay.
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

    @Override
    public void initData() {


    }
}

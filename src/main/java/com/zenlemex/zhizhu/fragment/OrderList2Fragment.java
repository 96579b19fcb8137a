/*
 * Vertical list of orders with a header link to a help web page, loaded page by page and filtered
 * by op from the arguments and by sourceType. initView connects pull-to-refresh, adapter load-more
 * and the LoadingView retry buttons to getInfo, then starts the first load with an empty
 * source_type. setSourceType reloads page 1 whenever the type changes. onResponse lets the base
 * class grade the reply, keeps only replies tagged "orderlistss_api", stops both progress
 * indicators, and replaces or extends the order rows. page is shared state: load-more raises it
 * before requesting, and every refresh resets it to 1.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class OrderList2Fragment extends BaseFragment {
    private PtrPuRongLayout mPtrFrame;
    private RecyclerView mHomeRecycler;
    private Order2Adapter mHomeAdapter;
    private LoadingView loadingView;

    /**
     * Read once from the arguments and sent unchanged as the "op" parameter with every page.
     */
    private String op = "";

    private int page = 1;
    /**
     * Empty until setSourceType runs, so the first load from initView sends an empty source_type.
     */
    private String sourceType = "";

    @Override
    public void getParameters() {
        super.getParameters();
        op = getArguments().getString("op");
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
                // Ends any pending load-more before reloading page 1.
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
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }
        });

        mHomeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mHomeRecycler.setLayoutManager(layoutManager);

        mHomeAdapter = new Order2Adapter(getActivity(), R.layout.item_order2);

        View headerView = View.inflate(getActivity(), R.layout.header_order, null);
        // The header is added to the adapter, so it scrolls with the order rows and survives the
        // data clears in onResponse.
        mHomeAdapter.addHeaderView(headerView);
        headerView.findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help page in WebActivity, passing the title, the URL and a flag to
                // show its title bar.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE", "问题中心");
                intent.putExtra("URL", "http://app-host.example/app/#/pages/help/order");
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });

        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page advances before the request, for example from 2 to 3, and getInfo(false)
                // keeps it.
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

        loadingView.loading();
        getInfo(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    public void setSourceType(String type) {
        // Reloads only when the type changes. Starting empty, setSourceType("a") loads, a second
        // "a" does nothing, and then "b" reloads. Because getInfo touches loadingView, this must
        // run after initView.
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = type;
            getInfo(true);
        } else if (!sourceType.equals(type)) {
            sourceType = type;
            getInfo(true);
        }
    }

    @Override
    public void initData() {
    }

    private void getInfo(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            // A refresh also puts LoadingView back into its loading state; load-more leaves it
            // alone.
            loadingView.loading();
        }

        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", "orderlistss_api");
        map.put("page", "" + page);
        map.put("source_type", sourceType);
        map.put("op", op);
        // When request returns false, only the refresh header is closed, after 100 ms, unless the
        // fragment is destroyed.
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
        // The base call sets isRequestOk, so it must run before the check below.
        super.onResponse(response);
        if (isDo(response.params, "orderlistss_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            if (response.isRequestOk) {
                try {
                    OrderList2Bean bean = JSON.parseObject(response.content, OrderList2Bean.class);
                    // For page 1, a null or empty order list shows noResult and returns before
                    // clearing, keeping earlier rows. Otherwise the rows are cleared, so the
                    // refresh replaces them.
                    if (isParam(response.params, "page", "1")) {
                        if ((bean.getOrder() == null)) {
                            loadingView.noResult();
                            return;
                        }

                        if ((bean.getOrder().size() <= 0)) {
                            loadingView.noResult();
                            return;
                        }
                        mHomeAdapter.getData().clear();
                    }
                    // An empty later page ends load-more with gone set to false, without disabling
                    // it. A non-empty page is appended and load-more stays on.
                    if (isNull(bean.getOrder())) {
                        mHomeAdapter.loadMoreEnd(false);
                    } else {
                        mHomeAdapter.addData(bean.getOrder());
                        mHomeAdapter.setEnableLoadMore(true);
                    }

                    mHomeAdapter.notifyDataSetChanged();
                    // Checked after merging: no rows shows noResultWithRefresh, and otherwise the
                    // loading state ends.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                    mHomeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A failure shows the fail state only while the list is empty, so rows already
                    // shown survive a failed later page.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }
            } else {
                if (mHomeAdapter.getData().size() == 0) {
                    // Replies the base class graded as failed follow the same empty-list rule.
                    loadingView.fail();
                }
            }
        }
    }
}

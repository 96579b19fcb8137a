/*
 * Shows keyword search results from the jdcjgoodslist_api action as a paged list with four sort
 * tabs and pull-to-refresh. initView takes the keyword from the host activity's intent, wires the
 * tabs and list, and sends the first request. Every request, whether from a tab, a pull, a reload
 * or load-more, goes through getInfo, which sends the shared px code and page. onResponse fills or
 * extends the adapter from the matching reply, lowering page again when a later page fails.
 */
package com.zenlemex.zhizhu.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.JGQAdapter;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
import com.zenlemex.zhizhu.util.ACache;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.widget.DrawableTextView;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class JGQListSearchJDFragment extends BaseFragment {

    private LoadingView loadingView;
    private JGQAdapter mHomeAdapter;
    //列表
    private RecyclerView mHomeRecycler;
    //下拉刷新
    private PtrPuRongLayout mPtrFrame;

    private String type = "";
    private String content = "";
    /**
     * Page being asked for. Any first request resets it to 1, load-more raises it, and onResponse
     * rolls it back on failure.
     */
    private int page = 1;
    /**
     * Sort code sent as px: "0" from the all tab, "3" from the reward tab, "4" or "5" from the
     * coupon tab, "2" or "6" from the sales tab.
     */
    private String px = "";
    private ACache aCache;

    private TextView all;
    private DrawableTextView coupon, sale, reward;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_list_search_pdd;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View rootView) {
        aCache = ACache.get(getActivity());
        // The keyword comes only from the intent. getInfo trims it, so the content extra must be
        // present.
        content = getActivity().getIntent().getStringExtra("content");
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        all = (TextView) rootView.findViewById(R.id.all);
        coupon = (DrawableTextView) rootView.findViewById(R.id.coupon);
        sale = (DrawableTextView) rootView.findViewById(R.id.sale);
        reward = (DrawableTextView) rootView.findViewById(R.id.reward);
        mPtrFrame = rootView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHomeAdapter.loadMoreComplete();
                // Unlike load-more, a pull goes through getInfo(true), so it also resets to page 1
                // and shows the loading view.
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(final PtrFrameLayout frame, View content, View footer) {
                return false;
            }
        });
        mHomeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        mHomeAdapter = new JGQAdapter(getContext(), R.layout.item_search, false, true, "JD");
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so onResponse can match the reply's page
                // param and undo the increment on failure.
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

        all.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                all.setTextColor(getResources().getColor(R.color.orange));
                px = "0";
                getInfo(true);
            }
        });
        rootView.findViewById(R.id.lay_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reward tab sets one fixed code, "3", with no toggle and no arrow icon.
                setGone();
                reward.setTextColor(getResources().getColor(R.color.orange));
                px = "3";
                getInfo(true);
            }
        });
        rootView.findViewById(R.id.lay_coupon).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                // Coupon tab toggles: "4" with the up icon first, then "5" with the down icon. Any
                // other current code restarts at "4".
                if ("4".equals(px)) {
                    px = "5";
                    coupon.setDrawable(getContext(), R.drawable.lower_icon, DrawableTextView.RIGHT);
                } else {
                    px = "4";
                    coupon.setDrawable(getContext(), R.drawable.upper_icon, DrawableTextView.RIGHT);
                }
                coupon.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });

        rootView.findViewById(R.id.lay_sale).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                // Sales tab toggles: "2" with the down icon first, then "6" with the up icon.
                if ("2".equals(px)) {
                    px = "6";
                    sale.setDrawable(getContext(), R.drawable.upper_icon, DrawableTextView.RIGHT);
                } else {
                    px = "2";
                    sale.setDrawable(getContext(), R.drawable.lower_icon, DrawableTextView.RIGHT);
                }
                sale.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });
        // Runs last, once the loading view, refresh frame and adapter exist, since getInfo and
        // onResponse use them.
        getInfo(true);
    }

    /**
     * Resets only the text colours of the four tabs; the coupon and sales icons keep whatever
     * arrow was last set.
     */
    private void setGone() {
        all.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setTextColor(getResources().getColor(R.color.main_black));
        sale.setTextColor(getResources().getColor(R.color.main_black));
        reward.setTextColor(getResources().getColor(R.color.main_black));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPtrFrame != null) {
            if (mPtrFrame.isRefreshing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                    }
                }, 100);
            }
        }
    }

    //搜索
    public void getInfo(boolean first) {
        // A blank keyword only shows a toast and stops the refresh header. With first set, the
        // page goes back to 1 and the loading view shows. No analytics event is sent here.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入搜索内容");
            mPtrFrame.refreshComplete();
            return;
        }
        if (first) {
            page = 1;
            loadingView.loading();
        }

        if (!TextUtils.isEmpty(content)) {
            Map<String, String> map = new LinkedHashMap<>();
            // Only the action, sort code, page and keyword (under key) are sent, plus m set to
            // tuike_jd. Price and store filters are not sent.
            map.put("do", "jdcjgoodslist_api");
            map.put("px", "" + px);
            map.put("page", "" + page);
            map.put("key", content);
            map.put("m", "tuike_jd");
            // If request returns false, the refresh header is closed after 100 ms, but only while
            // the fragment is not destroyed.
            if (!request(map)) {
                if (!hasDestroy()) {
                    //防止一直刷新状态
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
    }


    @Override
    public void onResponse(ResponseInfo response) {
        // Replies arriving after destruction are dropped before any view is touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(response);
        // Only jdcjgoodslist_api replies are handled; others stop after the base class call.
        if (isDo(response.params, "jdcjgoodslist_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            // Both the pull header and the load-more footer end on every handled reply.
            mHomeAdapter.loadMoreComplete();
            if (!response.isRequestOk) {
                // With items shown the loading view over them is closed. A failed later page is
                // asked for again by the next load-more.
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.noResultHasText("暂无相关商品");
                } else {
                    loadingView.finish();
                }
                // Matching the reply's page stops a stale reply from lowering page. For example,
                // page 4 failing while page is 4 gives 3, and the next load-more asks for 4 again.
                if (page > 1 && isParam(response.params, "page", "" + page)) {
                    page--;
                }

                return;
            }
            try {
                HomeGoodBean homeGoodBean = JSON.parseObject(response.content, HomeGoodBean.class);
                // A first-page reply replaces the list. A missing or empty first page shows
                // noResult and returns before the clear, leaving earlier items in the adapter.
                if (isParam(response.params, "page", "1")) {
                    //展示空页面
                    if (homeGoodBean.getData() == null) {
                        loadingView.noResult();
                        return;
                    }
                    if (homeGoodBean.getData().size() <= 0) {
                        loadingView.noResult();
                        return;
                    }
                    mHomeAdapter.getData().clear();
                }
                // A later page that isNull reports as empty turns load-more off and shows the end
                // state.
                if (isNull(homeGoodBean.getData())) {
                    mHomeAdapter.setEnableLoadMore(false);
                    mHomeAdapter.loadMoreEnd(false);
                } else {
                    mHomeAdapter.addData(homeGoodBean.getData());
                    mHomeAdapter.setEnableLoadMore(true);
                }
                mHomeAdapter.notifyDataSetChanged();
                //加载进来的数据长度为0，刷新一下
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.noResultWithRefresh();
                } else {
                    loadingView.finish();
                }
                mHomeAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                // Parse errors show the empty text only when the list is empty, and close the
                // loading view otherwise.
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.noResultHasText("暂无相关商品");
                } else {
                    loadingView.finish();
                }
                if (page > 1 && isParam(response.params, "page", "" + page)) {
                    page--;
                }
            }
        }

    }

    /**
     * Search history as last read from the cache by addHistory.
     */
    private ArrayList<String> hisTagList = new ArrayList<>();

    /**
     * Moves content to the front of the cached history. Equal entries are removed back to front so
     * removals don't skip any, content is inserted at index 0, and if that makes 21 entries the
     * last one is dropped.
     */
    private void addHistory() {
        hisTagList = (ArrayList<String>) aCache.getAsObject("SEARCH_HISTORY");
        if (hisTagList != null) {
            for (int i = hisTagList.size() - 1; i >= 0; i--) {
                if (hisTagList.get(i).equals(content)) {
                    hisTagList.remove(i);
                }
            }
        } else {
            hisTagList = new ArrayList<>();
        }
        hisTagList.add(0, content);
        if (hisTagList.size() > 20) {
            hisTagList.remove(hisTagList.size() - 1);
        }

        aCache.put("SEARCH_HISTORY", hisTagList);
    }
}

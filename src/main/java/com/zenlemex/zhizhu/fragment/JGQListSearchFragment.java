/*
 * Shows keyword search results as a paged list with sort tabs and pull-to-refresh. initView reads
 * the keyword from the host activity's intent, wires the views and sends the first request. Every
 * request goes through getInfo, which puts the shared sort code, page number and filter fields
 * into a parameter map for request. onResponse then takes the matching reply and replaces or
 * extends the adapter's list. The page field is shared: the load-more listener raises it before
 * asking, and onResponse lowers it again when that page fails.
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
import com.zenlemex.zhizhu.activity.JGQListSearchActivity;
import com.zenlemex.zhizhu.adapter.JGQAdapter;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
import com.zenlemex.zhizhu.util.ACache;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.widget.DrawableTextView;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class JGQListSearchFragment extends BaseFragment {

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
     * Sort code sent as px: "0" from the all tab, "2" or "1" from the coupon tab, "3" or "4" from
     * the sales tab. It stays empty until a tab is tapped.
     */
    private String px = "";
    private ACache aCache;
    /**
     * Filter values set through setParam and sent unchanged with every request; the two flags
     * start at "0".
     */
    private String end_price = "";
    private String start_price = "";
    private String is_tmall = "0";
    private String need_free_shipment = "0";

    private TextView all;
    private DrawableTextView coupon, sale;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_list_search;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View rootView) {
        // The keyword is taken only from the activity's intent and never changed here. getInfo
        // trims it, so the intent must carry the content extra.
        aCache = ACache.get(getActivity());
        content = getActivity().getIntent().getStringExtra("content");
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        all = (TextView) rootView.findViewById(R.id.all);
        coupon = (DrawableTextView) rootView.findViewById(R.id.coupon);
        sale = (DrawableTextView) rootView.findViewById(R.id.sale);
        mPtrFrame = rootView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends any pending load-more state before page 1 is reloaded. The two-argument
                // getInfo resets the page but neither shows the loading view nor counts the search
                // event, so only the pull header shows progress.
                mHomeAdapter.loadMoreComplete();
                getInfo(true, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(final PtrFrameLayout frame, View content, View footer) {
                // Pulling up never loads here; further pages come only from the adapter's
                // load-more listener.
                return false;
            }
        });
        mHomeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        mHomeAdapter = new JGQAdapter(getContext(), R.layout.item_search, false, true);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so onResponse can match the reply's page
                // param against it and undo the increment if that page fails.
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
                // The cast requires the host to be JGQListSearchActivity, which handles this tab
                // through setRight.
                JGQListSearchActivity activity = (JGQListSearchActivity) getActivity();
                activity.setRight();
            }
        });
        rootView.findViewById(R.id.lay_coupon).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                // Coupon tab toggles. The first tap, or a tap after another tab, gives "2" with
                // the up icon; the next tap gives "1" with the down icon.
                if ("2".equals(px)) {
                    px = "1";
                    coupon.setDrawable(getContext(), R.drawable.lower_icon, DrawableTextView.RIGHT);
                } else {
                    px = "2";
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
                // The sales tab toggles in reverse: "3" with the down icon first, then "4" with
                // the up icon.
                if ("3".equals(px)) {
                    px = "4";
                    sale.setDrawable(getContext(), R.drawable.upper_icon, DrawableTextView.RIGHT);
                } else {
                    px = "3";
                    sale.setDrawable(getContext(), R.drawable.lower_icon, DrawableTextView.RIGHT);
                }
                sale.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });
        // Runs last, after the loading view, refresh frame and adapter are set, because getInfo
        // and onResponse use all of them.
        getInfo(true);
    }


    /**
     * Resets all three tabs to the unselected colour and both arrow tabs to the neutral icon. Each
     * tab listener calls it before marking itself orange.
     */
    private void setGone() {
        all.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setTextColor(getResources().getColor(R.color.main_black));
        sale.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setDrawable(getContext(), R.drawable.ash_icon, DrawableTextView.RIGHT);
        sale.setDrawable(getContext(), R.drawable.ash_icon, DrawableTextView.RIGHT);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPtrFrame != null) {
            if (mPtrFrame.isRefreshing()) {
                // A refresh still running when the fragment pauses is closed 100 ms later through
                // a Handler on the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                    }
                }, 100);
            }
        }
    }

    /**
     * Only stores the values. Nothing is requested until getInfo runs again.
     */
    public void setParam(String end_price, String start_price, String is_tmall, String need_free_shipment) {
        this.end_price = end_price;
        this.start_price = start_price;
        this.is_tmall = is_tmall;
        this.need_free_shipment = need_free_shipment;
    }

    //搜索
    public void getInfo(boolean first) {
        // Entry for new searches and load-more. A blank keyword only shows a toast and stops the
        // refresh header. With first set, it counts the search event, goes back to page 1 and
        // shows the loading view.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入搜索内容");
            mPtrFrame.refreshComplete();
            return;
        }
        if (first) {
            MobclickAgent.onEvent(getContext(), "XN_SEARCH_TIMES");
            page = 1;
            loadingView.loading();
        }

        if (!TextUtils.isEmpty(content)) {
            // LinkedHashMap keeps the parameters in insertion order. Every value is sent as a
            // string, including an empty px before any tab is chosen.
            Map<String, String> map = new LinkedHashMap<>();
            map.put("do", "tbapi");
            map.put("px", "" + px);
            map.put("page", "" + page);
            map.put("keywords", content);
            map.put("ajax", "search_list");
            map.put("end_price", end_price);
            map.put("start_price", start_price);
            map.put("is_tmall", is_tmall);
            map.put("need_free_shipment", need_free_shipment);
            // If request returns false, the refresh header is closed after 100 ms. The hasDestroy
            // check keeps the posted task from being queued for a destroyed fragment.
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

    //搜索
    private void getInfo(boolean first, boolean flag) {
        // Used by pull-to-refresh. It works like the public overload but without the analytics
        // event or the loading view, and the flag argument is never read.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入搜索内容");
            mPtrFrame.refreshComplete();
            return;
        }
        if (first) {
            page = 1;
        }
        if (!TextUtils.isEmpty(content)) {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("do", "tbapi");
            map.put("px", "" + px);
            map.put("page", "" + page);
            map.put("keywords", content);
            map.put("ajax", "search_list");
            map.put("end_price", end_price);
            map.put("start_price", start_price);
            map.put("is_tmall", is_tmall);
            map.put("need_free_shipment", need_free_shipment);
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
        // Replies can come back after the fragment is destroyed, so it returns before touching any
        // view.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(response);
        // Only replies whose do param is tbapi or ajax_api are handled here; any other reply stops
        // after the base class call.
        if (isDo(response.params, "tbapi") || isDo(response.params, "ajax_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            // Both the pull header and the load-more footer end on every handled reply, success or
            // failure.
            mHomeAdapter.loadMoreComplete();
            if (!response.isRequestOk) {
                // On failure the current list stays, and the empty text shows only when nothing
                // has been loaded yet; otherwise the loading view over the list is closed. A
                // failed later page is asked for again by the next load-more.
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.noResultHasText("暂无相关商品");
                } else {
                    loadingView.finish();
                }
                // The page param check stops a reply for an older page from lowering page. For
                // example, if page 3 fails while page is 3, page drops to 2.
                if (page > 1 && isParam(response.params, "page", "" + page)) {
                    page--;
                }

                return;
            }
            try {
                HomeGoodBean homeGoodBean = JSON.parseObject(response.content, HomeGoodBean.class);
                // A first-page reply replaces the list. A missing or empty first page shows
                // noResult and returns before the clear, so earlier items stay in the adapter.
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
                // A later page that isNull reports as empty ends paging: load-more is switched off
                // and the end state is shown.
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
                // Parse errors keep the items already shown; the empty text appears only when the
                // list is empty, and the loading view is closed otherwise.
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
     * Moves content to the front of the cached history. Every equal entry is removed, walking
     * backwards so a removal never shifts an index not yet checked, then content goes in at index
     * 0. With 20 stored entries and a new keyword the list grows to 21, and the last entry is
     * dropped to keep 20.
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

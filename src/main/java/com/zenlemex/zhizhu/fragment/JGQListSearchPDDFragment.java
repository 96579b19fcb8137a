/*
 * Runs a paged keyword search against the pddgoodslist_api action and shows the results in a
 * pull-to-refresh list with four sort controls. The keyword comes from the hosting activity's
 * intent extra "content" and stays the same for the fragment's life. The sort code px and the page
 * counter are the shared state that every request reads. A pull, a sort tap or a loading-view
 * retry calls getInfo(true), which resets to page 1, while the adapter's load-more callback raises
 * the page and calls getInfo(false). onResponse replaces the list for page 1 and appends for later
 * pages.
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
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class JGQListSearchPDDFragment extends BaseFragment {
    private DrawableTextView coupon, sale;
    private TextView all;
    private DrawableTextView reward;
    private LoadingView loadingView;
    private RecyclerView mHomeRecycler;
    private JGQAdapter mHomeAdapter;
    private PtrPuRongLayout mPtrFrame;
    private String type = "";
    private String content = "";
    /**
     * One-based page number sent with each request. getInfo(true) puts it back to 1, and the
     * load-more callback raises it before asking for the next page.
     */
    private int page = 1;
    /**
     * Sort code sent as sort_type. It starts empty, so requests send an empty value until a sort
     * control is tapped.
     */
    private String px = "";
    private ACache aCache;
    /**
     * Search history list that addHistory mirrors to the cache under SEARCH_HISTORY.
     */
    private ArrayList<String> hisTagList = new ArrayList<>();

    @Override
    public int getRootViewId() {
        return R.layout.fragment_list_search_pdd;
    }

    @Override
    public void initView(View view) {
        aCache = ACache.get(getActivity());
        // Search keyword supplied by the launching activity; getInfo trims it to decide whether a
        // search can run at all.
        content = getActivity().getIntent().getStringExtra("content");
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        all = (TextView) view.findViewById(R.id.all);
        coupon = (DrawableTextView) view.findViewById(R.id.coupon);
        sale = (DrawableTextView) view.findViewById(R.id.sale);
        reward = (DrawableTextView) view.findViewById(R.id.reward);
        mPtrFrame = (PtrPuRongLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends any pending load-more footer state before the refresh, because a refresh
                // restarts from page 1.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh starts only when the list is already scrolled to its top.
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The frame's own pull-up loading stays off; further pages come from the adapter's
                // load-more callback instead.
                return false;
            }
        });
        mHomeRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeAdapter = new JGQAdapter(getContext(), R.layout.item_search, false, true, "PDD");
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before the request so the params carry the next number; for
                // example, after page 1 has loaded this sends page=2.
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
        // Both the retry and the refresh action of the loading view restart the search from the
        // first page.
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
                // setGone clears the previous highlight, so only the tapped control ends up
                // orange.
                setGone();
                all.setTextColor(getResources().getColor(R.color.orange));
                px="0";
                getInfo(true);
            }
        });
        view.findViewById(R.id.lay_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGone();
                reward.setTextColor(getResources().getColor(R.color.orange));
                px="14";
                getInfo(true);
            }
        });
        view.findViewById(R.id.lay_coupon).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                // Coupon alternates between codes 3 and 4. From any other sort it picks 3 with the
                // upward icon, a second tap picks 4 with the downward icon, and a third tap goes
                // back to 3.
                if ("3".equals(px)) {
                    px = "4";
                    coupon.setDrawable(getContext(), R.drawable.lower_icon, DrawableTextView.RIGHT);
                } else {
                    px = "3";
                    coupon.setDrawable(getContext(), R.drawable.upper_icon, DrawableTextView.RIGHT);
                }
                coupon.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });
        view.findViewById(R.id.lay_sale).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                // Sales alternates the other way round: the first tap picks 6 with the downward
                // icon, the second picks 5 with the upward icon, and the third goes back to 6.
                if ("6".equals(px)) {
                    px = "5";
                    sale.setDrawable(getContext(), R.drawable.upper_icon, DrawableTextView.RIGHT);
                } else {
                    px = "6";
                    sale.setDrawable(getContext(), R.drawable.lower_icon, DrawableTextView.RIGHT);
                }
                sale.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });
        // Loads page 1, with the initial empty sort code, as soon as the view is set up.
        getInfo(true);
    }

    /**
     * Puts all four sort labels back to the default colour; each sort handler calls this before
     * colouring its own label orange.
     */
    private void setGone() {
        all.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setTextColor(getResources().getColor(R.color.main_black));
        sale.setTextColor(getResources().getColor(R.color.main_black));
        reward.setTextColor(getResources().getColor(R.color.main_black));
    }

    @Override
    public void initData() {


    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh still running when the fragment pauses is completed 100 ms later through a
        // handler on the calling thread, so the pull header closes.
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

    public void getInfo(boolean isOnRefresh) {
        // A blank or whitespace-only keyword sends nothing: a toast asks the user to enter search
        // content and the pull header is closed.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入搜索内容");
            mPtrFrame.refreshComplete();
            return;
        }
        // Only a fresh search records the analytics event, restarts at page 1 and shows the
        // loading view; load-more requests keep the current page and list.
        if (isOnRefresh) {
            MobclickAgent.onEvent(getContext(), "XN_SEARCH_TIMES");
            page = 1;
            loadingView.loading();
        }


        if (TextUtils.isEmpty(content)) {
            return;
        }
        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", "pddgoodslist_api");
        params.put("sort_type", px + "");
        params.put("page", page + "");
        params.put("key", content);//搜索关键字
        params.put("m", "tuike_pdd");
        // When request returns false and the fragment still exists, the pull header is closed
        // after 100 ms rather than by onResponse.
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
        // Drops responses that arrive after the fragment is destroyed, before the base class
        // handles them.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(response);
        // Only replies whose do parameter is pddgoodslist_api are handled here. The refresh and
        // load-more indicators are closed first, whatever the outcome.
        if (isDo(response.params, new String[]{"pddgoodslist_api"})) {
            if (mPtrFrame.isRefreshing()) mPtrFrame.refreshComplete();
            mHomeAdapter.loadMoreComplete();
            if (response.isRequestOk) {
                try {
                    HomeGoodBean goodsBean = JSON.parseObject(response.content, HomeGoodBean.class);
                    // The page parameter echoed in the response decides between replace and
                    // append. A page 1 reply with a null or empty list shows the no-result view
                    // and stops; otherwise the old items are cleared, so a new sort tap replaces
                    // the list, while a page 2 reply is added after the page 1 items.
                    if (isParam(response.params, "page", "1")) {
                        if (goodsBean.getData() == null) {
                            loadingView.noResult();
                            return;
                        }
                        if (goodsBean.getData() != null && goodsBean.getData().size() <= 0) {
                            loadingView.noResult();
                            return;
                        }
                        mHomeAdapter.getData().clear();
                    }
                    // When isNull reports the page's list, loading more is switched off and the
                    // footer shows the end state. Otherwise the items are appended and loading
                    // more stays on for the next page.
                    if (isNull(goodsBean.getData())) {
                        mHomeAdapter.setEnableLoadMore(false);
                        mHomeAdapter.loadMoreEnd(false);
                    } else {
                        mHomeAdapter.addData(goodsBean.getData());
                        mHomeAdapter.setEnableLoadMore(true);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    // An empty adapter after the update shows the refreshable no-result view; any
                    // items hide the loading view.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                    mHomeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultHasText("暂无相关商品");
                    }
                }
            } else {
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.noResultHasText("暂无相关商品");
                }
            }
        }
    }

    /**
     * Keeps the search history newest first and caps it by dropping one entry per add. It loads
     * the cached list or starts an empty one, then removes every copy of the keyword, walking from
     * the end so that removals don't shift unvisited indexes. It inserts the keyword at index 0,
     * drops the last entry if the size passes 20, and writes the list back. For example, a
     * 20-entry list without the keyword grows to 21 and loses its oldest entry, while one that
     * already holds the keyword simply moves it to the front.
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

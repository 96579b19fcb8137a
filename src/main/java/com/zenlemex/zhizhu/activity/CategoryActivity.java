/*
 * Shows a paged list of items for one category, loaded from the ajax_api endpoint and sorted by a
 * column the user picks. initView wires up the pull-to-refresh frame, the adapter's load-more
 * callback, the loading view's retry hooks and four sort buttons, then starts the first load.
 * Every path goes through getInfo, which builds the request from the shared fields type, page and
 * px. onResponse then fills or replaces the adapter's data and moves the loading view between its
 * loading, empty, failed and finished states. A refresh always restarts at page 1.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.CategoryJGQAdapter;
import com.zenlemex.zhizhu.bean.CategoryJGQBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.DrawableTextView;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends BaseActivity {
    private LoadingView loadingView;
    private RecyclerView mHomeRecycler;
    private CategoryJGQAdapter mHomeAdapter;
    private PtrPuRongLayout mPtrFrame;
    private TextView all;
    private DrawableTextView coupon, sale, count;

    @Override
    public int getRootViewId() {
        return R.layout.activity_category_jgq;
    }

    /**
     * Search text sent as the q parameter; initView fills it from the same title extra that is
     * shown in the toolbar.
     */
    private String type = "";
    /**
     * Page number sent with each request. The load-more callback increments it and getInfo resets
     * it to 1 on every refresh, so it counts pages since the last refresh.
     */
    private int page = 1;

    /**
     * Current sort key, sent as the sort parameter. It starts as new and the sort buttons rewrite
     * it; its value also records which direction a button used last, so the next tap on that
     * button can flip it.
     */
    private String px = "new";

    @Override
    public void initView() {
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setStatusBarTran(this, false);
        View view = findViewById(R.id.top_view);
        // From KitKat on, the header height is the status bar height plus the 45dp bar; earlier
        // versions use 45dp alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 45)));
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        all = (TextView) findViewById(R.id.all);
        coupon = (DrawableTextView) findViewById(R.id.coupon);
        sale = (DrawableTextView) findViewById(R.id.sale);
        count = (DrawableTextView) findViewById(R.id.count);

        type = getIntent().getStringExtra("title");
        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Any pending load-more is closed before page 1 is reloaded, so the footer does
                // not stay in its loading state while the list is replaced.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(
                        frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Pull-up in the frame is allowed only while the adapter's own load-more is
                // switched off and the content is at its bottom; onLoadMoreBegin then just ends
                // the gesture, so no request is made.
                return !mHomeAdapter.isLoadMoreEnable() && PtrDefaultCustomHandler
                        .checkContentCanBePulledUp(frame, content, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mPtrFrame.refreshComplete();
            }
        });
        mHomeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
        mHomeAdapter = new CategoryJGQAdapter(this, R.layout.item_jgq, false);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the request, and getInfo(false) keeps this value, so
                // successive calls ask for page 2, 3 and so on.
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

        // Both retry actions from the loading view restart from page 1 with the current sort.
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getInfo(true);
            }

            @Override
            public void onReload() {
                getInfo(true);
            }
        });

        all.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // setGone first greys every button and resets the arrow icons; only the tapped
                // button is then turned orange, so exactly one column looks selected.
                setGone();
                loadingView.loading();
                all.setTextColor(getResources().getColor(R.color.orange));
                px = "new";
                getInfo(true);
            }
        });

        findViewById(R.id.lay_coupon).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                loadingView.loading();
                // Tapping toggles the direction. Any key other than price_desc, including another
                // column's key, yields price_desc with the down arrow, and a second tap turns
                // price_desc into price_asc with the up arrow. Example: px new → price_desc →
                // price_asc → price_desc.
                if ("price_desc".equals(px)) {
                    px = "price_asc";
                    coupon.setDrawable(CategoryActivity.this, R.drawable.upper_icon, DrawableTextView.RIGHT);
                } else {
                    px = "price_desc";
                    coupon.setDrawable(CategoryActivity.this, R.drawable.lower_icon, DrawableTextView.RIGHT);
                }
                coupon.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });

        findViewById(R.id.lay_sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGone();
                loadingView.loading();
                // Same desc-first toggle as the price button, over the total_sale_num keys.
                if ("total_sale_num_desc".equals(px)) {
                    px = "total_sale_num_asc";
                    sale.setDrawable(CategoryActivity.this, R.drawable.upper_icon, DrawableTextView.RIGHT);
                } else {
                    px = "total_sale_num_desc";
                    sale.setDrawable(CategoryActivity.this, R.drawable.lower_icon, DrawableTextView.RIGHT);
                }
                sale.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });

        findViewById(R.id.lay_count).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                loadingView.loading();
                // Same desc-first toggle, over the coupon_info_money keys.
                if ("coupon_info_money_desc".equals(px)) {
                    px = "coupon_info_money_asc";
                    count.setDrawable(CategoryActivity.this, R.drawable.upper_icon, DrawableTextView.RIGHT);
                } else {
                    px = "coupon_info_money_desc";
                    count.setDrawable(CategoryActivity.this, R.drawable.lower_icon, DrawableTextView.RIGHT);
                }
                count.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });

        loadingView.loading();
        getInfo(true);
    }

    /**
     * Resets all four sort buttons to black and the three arrow buttons to the neutral icon. px is
     * left unchanged, which is what lets the tap handlers detect a repeat tap on the same column.
     */
    private void setGone() {
        all.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setTextColor(getResources().getColor(R.color.main_black));
        sale.setTextColor(getResources().getColor(R.color.main_black));
        count.setTextColor(getResources().getColor(R.color.main_black));

        coupon.setDrawable(CategoryActivity.this, R.drawable.ash_icon, DrawableTextView.RIGHT);
        sale.setDrawable(CategoryActivity.this, R.drawable.ash_icon, DrawableTextView.RIGHT);
        count.setDrawable(CategoryActivity.this, R.drawable.ash_icon, DrawableTextView.RIGHT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the frame is still refreshing when the screen pauses, the header is closed 100ms
        // later through a Handler on the current thread.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Builds and sends one page request from the shared fields. Any earlier request is cancelled
     * first, and a refresh resets page to 1 before the map is built, so every refresh sends page
     * 1.
     */
    private void getInfo(boolean refresh) {
        cancelRequest();
        if (refresh) {
            page = 1;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("do", "ajax_api");
        map.put("type", "type_list_info");
        // cid comes from the intent's ID value, read through getIntStr.
        map.put("cid", getIntStr("ID"));
        map.put("sort", px);
        map.put("page", page + "");
        map.put("q", type);
        // When request reports that it could not send and the screen is still alive, the refresh
        // header is closed after 100ms so it does not keep spinning with no response coming.
        if (!request(map)) {
            if (hasDestroy()) {
                return;
            }
            new android.os.Handler().postDelayed(new Runnable() {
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
    public void onResponse(ResponseInfo info) {
        // Responses that arrive after the screen is destroyed are dropped before any view is
        // touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(info);
        // Only responses whose do parameter is ajax_api belong to this list. Both the refresh
        // header and the load-more footer are closed whatever the outcome.
        if (isDo(info.params, "ajax_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            mHomeAdapter.setEnableLoadMore(true);
            if (info.isRequestOk) {
                try {
                    List<CategoryJGQBean> list = JSON.parseArray(info.content, CategoryJGQBean.class);
                    // A first page replaces the list. A null or empty result shows the no-result
                    // state and returns, leaving the old items in place; otherwise the old items
                    // are cleared before the new ones are added.
                    if (isParam(info.params, "page", "1")) {
                        if (list == null) {
                            loadingView.noResult();
                            return;
                        }
                        if (list.size() <= 0) {
                            loadingView.noResult();
                            return;
                        }
                        mHomeAdapter.getData().clear();
                        mHomeAdapter.notifyDataSetChanged();
                    }
                    mHomeAdapter.addData(list);
                    // An empty later page means the end has been reached, so load-more is switched
                    // off; for example, page 4 returning [] stops any further page increments.
                    if (list.size() == 0) {
                        mHomeAdapter.setEnableLoadMore(false);
                    } else {
                        mHomeAdapter.setEnableLoadMore(true);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    // After the add, an adapter that is still empty shows the empty state with a
                    // refresh option; otherwise the loading overlay is hidden.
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
                // A failed request likewise shows the failure state for an empty list, while a
                // list that already has items just has load-more switched off.
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                } else {
                    mHomeAdapter.setEnableLoadMore(false);
                }
            }
        }

    }
}

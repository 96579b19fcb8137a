/*
 * Shows a paged, pull-to-refresh list of goods for either a zqtype or a search keyword taken from
 * the intent. It has an "all" tab and two tabs that each toggle between two px values. initView
 * wires up the pull frame, the adapter's load-more and the tabs, then fetches page 1. getInfo
 * builds and sends the request, and onResponse fills the adapter. The page and px fields are
 * shared: a refresh resets page to 1, a load-more raises it, a failed later page lowers it again,
 * and px persists across tab clicks so the toggles can read its previous value.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.JGQAdapter;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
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
import java.util.LinkedHashMap;
import java.util.Map;

public class JGQListActivity extends BaseActivity {
    private TextView all;
    private DrawableTextView coupon, sale;
    private String type = "", zqtype = "", content = "";
    private int page = 1;
    /**
     * Sort value sent as px. It starts empty, so the first request sends an empty px. The tabs set
     * it to a value from "0" to "4".
     */
    private String px = "";
    private PtrPuRongLayout mPtrFrame;
    private RecyclerView mHomeRecycler;
    private JGQAdapter mHomeAdapter;
    private LoadingView loadingView;

    @Override
    public void initView() {
        // In getInfo, zqtype takes precedence over content. If both are missing, no request is
        // sent at all.
        zqtype = getIntent().getStringExtra("zqtype");
        content = getIntent().getStringExtra("content");
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setStatusBarTran(this, false);
        View top_view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            top_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        else
            top_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        loadingView = findViewById(R.id.loading_view);
        all = findViewById(R.id.all);
        coupon = findViewById(R.id.coupon);
        sale = findViewById(R.id.sale);
        type = getIntent().getStringExtra("title");
        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The frame may handle a pull-up only while the adapter's load-more is off.
                // Otherwise the adapter's footer pages the list.
                if (!mHomeAdapter.isLoadMoreEnable())
                    // 默认实现，根据实际情况做改动
                    return PtrDefaultCustomHandler.checkContentCanBePulledUp(frame, content, footer);
                else
                    return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down closes any pending load-more and reloads the list from page 1.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 默认实现，根据实际情况做改动
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mHomeRecycler = findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Created after the pull handler is set. This works because the handler's callbacks read
        // mHomeAdapter only once the user pulls.
        mHomeAdapter = new JGQAdapter(this, R.layout.item_jgq, false, "zqtype");
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before fetching. onResponse lowers it again if the request fails.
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
        // Each tab first resets colours and arrows through setGone and shows the loading view,
        // then sets px and fetches page 1 again.
        all.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                loadingView.loading();
                all.setTextColor(getResources().getColor(R.color.orange));
                px = "0";
                getInfo(true);
            }
        });
        findViewById(R.id.lay_coupon).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                loadingView.loading();
                // Toggles px between "2" and "1". From "" or any other value, the first tap gives
                // "2" with the upper icon, the next gives "1" with the lower icon, and the one
                // after gives "2" again. setGone has already reset both arrows, so only this tab
                // shows one.
                if ("2".equals(px)) {
                    px = "1";
                    coupon.setDrawable(JGQListActivity.this, R.drawable.lower_icon, DrawableTextView.RIGHT);
                } else {
                    px = "2";
                    coupon.setDrawable(JGQListActivity.this, R.drawable.upper_icon, DrawableTextView.RIGHT);
                }
                coupon.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });
        findViewById(R.id.lay_sale).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                loadingView.loading();
                // Toggles px between "3" and "4", with the icons in the reverse order from the
                // coupon tab: the first tap gives "3" with the lower icon, and the second gives
                // "4" with the upper icon. Coming from the coupon tab with px at "2" also gives
                // "3".
                if ("3".equals(px)) {
                    px = "4";
                    sale.setDrawable(JGQListActivity.this, R.drawable.upper_icon, DrawableTextView.RIGHT);
                } else {
                    px = "3";
                    sale.setDrawable(JGQListActivity.this, R.drawable.lower_icon, DrawableTextView.RIGHT);
                }
                sale.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });
        loadingView.loading();
        getInfo(true);
    }

    /**
     * Resets the label colours and puts the neutral arrow on both toggle tabs, so the clicked
     * tab's handler marks only itself.
     */
    private void setGone() {
        all.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setTextColor(getResources().getColor(R.color.main_black));
        sale.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setDrawable(this, R.drawable.ash_icon, DrawableTextView.RIGHT);
        sale.setDrawable(this, R.drawable.ash_icon, DrawableTextView.RIGHT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // If a refresh is still running when the activity pauses, it is closed 100 ms later.
        if (mPtrFrame != null && mPtrFrame.isRefreshing())
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
    }

    @Override
    public void initData() {

    }

    /**
     * Sends one request for the current page and px. If request returns false and the activity is
     * still alive, any running refresh is closed after 100 ms. When zqtype and content are both
     * empty, nothing is sent, and nothing in this class takes down the loading view that the
     * caller has shown.
     */
    private void getInfo(boolean isRefresh) {
        cancelRequest();
        if (isRefresh)
            page = 1;
        if (!TextUtils.isEmpty(zqtype)) {
                // The zqtype branch uses a HashMap, so it does not keep the order of the
                // parameters, unlike the LinkedHashMap used by the search branch.
                Map<String, String> params = new HashMap<>();
                params.put("do", "ajax_api");
                params.put("type", "zq_list");
                params.put("zqtype", zqtype);
                params.put("px", px);
                params.put("page", page + "");
                if (!request(params))
                    if (!hasDestroy())
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPtrFrame.isRefreshing())
                                    mPtrFrame.refreshComplete();
                            }
                        }, 100);
            } else
            if (!TextUtils.isEmpty(content)) {
                Map<String, String> params = new LinkedHashMap<>();
                // The keyword search sends content under the key keywords, with ajax set to
                // search_list.
                params.put("do", "tbapi");
                params.put("px", px + "");
                params.put("page", page + "");
                params.put("keywords", content);
                params.put("ajax", "search_list");
                if (!request(params))
                    if (!hasDestroy())
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPtrFrame.isRefreshing())
                                    mPtrFrame.refreshComplete();
                            }
                        }, 100);
            }
    }

    @Override
    public void onResponse(ResponseInfo info) {
        // A reply that arrives after destroy is dropped before super.onResponse runs.
        if (hasDestroy())
            return;
        super.onResponse(info);
        // Only the two endpoints that getInfo can send are handled here. The refresh and any
        // pending load-more end whatever the result is.
        if (isDo(info.params, "tbapi") || isDo(info.params, "ajax_api")) {
            if (mPtrFrame.isRefreshing())
                mPtrFrame.refreshComplete();
            mHomeAdapter.loadMoreComplete();
            mHomeAdapter.setEnableLoadMore(true);
            if (info.isRequestOk) {
                try {
                    HomeGoodBean bean = JSON.parseObject(info.content, HomeGoodBean.class);
                    // Whether rows are replaced depends on the page param of the reply's own
                    // request. An empty or null first page shows noResult and returns without
                    // clearing, so earlier rows stay listed. Otherwise, page 1 replaces the rows
                    // and later pages append to them; for example, 20 listed rows plus 20 more
                    // gives 40.
                    if (isParam(info.params, "page", "1")) {
                        if (bean.getData() == null) {
                            loadingView.noResult();
                            return;
                        } else if (bean.getData().size() <= 0) {
                            loadingView.noResult();
                            return;
                        } else {
                            mHomeAdapter.getData().clear();
                        }
                    }
                    mHomeAdapter.addData(bean.getData());
                    // A later page with no rows stops load-more.
                    if (bean.getData().size() == 0) {
                        mHomeAdapter.setEnableLoadMore(false);
                    } else {
                        mHomeAdapter.setEnableLoadMore(true);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {

                        loadingView.finish();
                    }
                } catch (Exception e) {
                    // This catch is reached by a body that fails to parse, or by a null list on a
                    // later page. page is not lowered here, and fail shows only when the list is
                    // empty.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }
            } else {
                // A later page that failed is asked for again by the next load-more; a tab's
                // loading view over rows already listed is taken down.
                if (page > 1) page--;
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                } else {
                    loadingView.finish();
                }
            }
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_jgq_list;
    }
}

/*
 * Shows a paged, pull-to-refresh list of goods fetched from the server, with four tabs that each
 * set the px value sent with the request. initView reads the query extras from the intent, wires
 * up the pull frame, the adapter's load-more and the tabs, and then starts the first fetch. Every
 * fetch goes through getInfo, which builds the parameters and calls request, and each reply comes
 * back through onResponse. The page and px fields are shared by these paths: a refresh resets page
 * to 1, a load-more raises it, and a failed later page lowers it again.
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
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class JGQActiivty extends BaseActivity {
    private TextView all, coupon, sale, count;
    /**
     * Query extras that decide which request getInfo builds. getInfo uses the first non-empty one
     * in the order content, type, price2, zqtype, and falls back to hd. initView overwrites each
     * of them from the intent, so any may become null, which TextUtils.isEmpty treats as empty.
     */
    private String hd = "", type = "", price2 = "", zqtype = "", content = "";
    /**
     * Page number sent with each request. Any refresh sets it back to 1, and each load-more raises
     * it by one.
     */
    private int page = 1;
    /**
     * Value that getInfo sends as lx or px. It starts at 0, and the tabs set it to 0, 2, 1 or 4.
     */
    private int px = 0;

    private PtrPuRongLayout mPtrFrame;
    private RecyclerView mHomeRecycler;
    private JGQAdapter mHomeAdapter;
    private LoadingView loadingView;

    @Override
    public int getRootViewId() {
        return R.layout.activity_new;
    }

    @Override
    public void initView() {
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setStatusBarTran(this, false);
        View top_view = findViewById(R.id.top_view);
        // From API 19 the top bar's height is the status bar height plus 45 dp. For example, a 72
        // px status bar plus 135 px from dip2px gives 207 px. Below 19 it is only the 45 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            top_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        else
            top_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        loadingView = findViewById(R.id.loading_view);
        all = findViewById(R.id.all);
        coupon = findViewById(R.id.coupon);
        sale = findViewById(R.id.sale);
        count = findViewById(R.id.count);
        hd = getIntent().getStringExtra("hd");
        type = getIntent().getStringExtra("type");
        price2 = getIntent().getStringExtra("price2");
        zqtype = getIntent().getStringExtra("zqtype");
        content = getIntent().getStringExtra("content");
        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        // In practice the frame handles only pull-down refresh: onLoadMoreBegin does nothing, and
        // pull-up is granted to the frame only while the adapter's own load-more is off.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // While the adapter's load-more is enabled, the frame refuses pull-up, so paging
                // is driven only by the adapter's footer.
                if (!mHomeAdapter.isLoadMoreEnable())
                    // 默认实现，根据实际情况做改动
                    return PtrDefaultCustomHandler.checkContentCanBePulledUp(frame, content, footer);
                else
                    return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends any pending adapter load-more before the refresh, whose getInfo(true)
                // resets page to 1.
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
        // The adapter is created after the pull handler is registered. This works because the
        // handler's callbacks read mHomeAdapter only once the user pulls.
        mHomeAdapter = new JGQAdapter(this, R.layout.item_jgq, false);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request is sent. If this page fails, onResponse
                // lowers it back, so the next scroll asks for the same page again.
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
        // Both the reload action and the refresh action of the loading view restart the list from
        // page 1.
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
        // Every tab follows the same order: reset all tab colours, colour itself, set px, show the
        // loading view, then fetch page 1 with the new px.
        all.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                all.setTextColor(getResources().getColor(R.color.orange));
                px = 0;
                loadingView.loading();
                getInfo(true);
            }
        });
        coupon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                px = 2;
                coupon.setTextColor(getResources().getColor(R.color.orange));
                loadingView.loading();
                getInfo(true);
            }
        });
        sale.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                sale.setTextColor(getResources().getColor(R.color.orange));
                px = 1;
                loadingView.loading();
                getInfo(true);
            }
        });
        count.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                count.setTextColor(getResources().getColor(R.color.orange));
                px = 4;
                loadingView.loading();
                getInfo(true);
            }
        });
        // First fetch, made with px at 0 and page at 1.
        loadingView.loading();
        getInfo(true);
    }

    /**
     * Resets all four tab labels to the normal colour, so that only the tab whose handler runs
     * next is coloured.
     */
    private void setGone() {
        all.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setTextColor(getResources().getColor(R.color.main_black));
        sale.setTextColor(getResources().getColor(R.color.main_black));
        count.setTextColor(getResources().getColor(R.color.main_black));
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
     * Builds one request for the current page and px. Each branch calls request. If request
     * returns false and the activity is still alive, any running refresh is closed after 100 ms.
     */
    private void getInfo(boolean isRefresh) {
        // cancelRequest runs before every new request. page drops to 1 only on a refresh, so a
        // load-more keeps the value its listener has already raised.
        cancelRequest();
        if (isRefresh)
            page = 1;
        // The first non-empty extra decides the request. For example, with content empty and type
        // set to "5", the request sends do=Newcatpost together with lx, page and type=5.
        if (!TextUtils.isEmpty(content)) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("do", "cqlistajax");
            params.put("lx", px + "");
            params.put("page", page + "");
            params.put("key", content);
            if (!request(params))
                if (!hasDestroy())
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPtrFrame.isRefreshing())
                                mPtrFrame.refreshComplete();
                        }
                    }, 100);
        } else if (!TextUtils.isEmpty(type)) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("do", "Newcatpost");
            params.put("lx", px + "");
            params.put("page", page + "");
            params.put("type", type);
            if (!request(params))
                if (!hasDestroy())
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPtrFrame.isRefreshing())
                                mPtrFrame.refreshComplete();
                        }
                    }, 100);
        } else if (!TextUtils.isEmpty(price2)) {
            // This branch and the zqtype branch send the sort value under the key px. The other
            // branches send it under lx.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("do", "Newcatpost");
            params.put("px", px + "");
            params.put("page", page + "");
            params.put("price2", price2);
            if (!request(params))
                if (!hasDestroy())
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPtrFrame.isRefreshing())
                                mPtrFrame.refreshComplete();
                        }
                    }, 100);
        } else if (!TextUtils.isEmpty(zqtype)) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("do", "ajax_api");
            params.put("type", "zq_list");
            params.put("px", px + "");
            params.put("page", page + "");
            params.put("zqtype", zqtype);
            if (!request(params))
                if (!hasDestroy())
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPtrFrame.isRefreshing())
                                mPtrFrame.refreshComplete();
                        }
                    }, 100);
        } else {
            // When every other extra is empty, hd is sent just as it came from the intent, which
            // may be null.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("do", "Newcatpost");
            params.put("lx", px + "");
            params.put("page", page + "");
            params.put("hd", hd);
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
        // A reply that arrives after destroy is dropped before super.onResponse runs, so no views
        // are touched.
        if (hasDestroy())
            return;
        super.onResponse(info);
        // Only replies to the three list endpoints are handled here. Whatever the outcome, the
        // refresh and any pending load-more are ended, and load-more is switched back on.
        if (isDo(info.params, "Newcatpost") || isDo(info.params, "cqlistajax") || isDo(info.params, "ajax_api")) {
            if (mPtrFrame.isRefreshing())
                mPtrFrame.refreshComplete();
            mHomeAdapter.loadMoreComplete();
            mHomeAdapter.setEnableLoadMore(true);
            if (info.isRequestOk) {
                try {
                    HomeGoodBean bean = JSON.parseObject(info.content, HomeGoodBean.class);
                    // Whether this is the first page is read from the reply's own request params,
                    // not from the page field. An empty or null first page shows noResult and
                    // returns before anything is cleared, so the rows already listed stay in the
                    // adapter. A non-empty first page replaces them.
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
                    // An empty later page turns load-more off. For example, if page 3 returns 0
                    // rows, no further page is requested until a later reply turns load-more back
                    // on.
                    if (bean.getData().size() == 0) {
                        mHomeAdapter.setEnableLoadMore(false);
                    } else {
                        mHomeAdapter.setEnableLoadMore(true);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    // Checked after adding: an adapter that is still empty shows
                    // noResultWithRefresh, and otherwise the loading view is closed.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                } catch (Exception e) {
                    // This catch is reached by a body that fails to parse, or by a null list on a
                    // later page once size() is called. page is not lowered here, and the fail
                    // view shows only when no rows are listed, so the existing list stays as it
                    // is.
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
}

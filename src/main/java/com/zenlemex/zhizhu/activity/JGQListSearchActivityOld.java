/*
 * Shows product search results for a keyword passed in the "content" extra, in a pull-to-refresh
 * list whose next pages come through the adapter's load-more. Each search goes through getInfo. It
 * records the keyword in a cached history, builds the tbapi parameters from the keyword, page, px
 * code and filter fields, and passes them to request. onResponse then fills or appends to the
 * adapter and sets the state of the loading view. The header buttons change px. A right-hand
 * drawer edits the is_tmall, free-shipment and price filters in _fuzhu copies, which become the
 * applied values only when OK is pressed.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.JGQAdapter;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
import com.zenlemex.zhizhu.util.ACache;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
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

public class JGQListSearchActivityOld extends BaseActivity {


    private String type = "";
    private TextView all;
    private DrawableTextView coupon;
    private DrawableTextView sale;
    private LoadingView loadingView;
    private RecyclerView mHomeRecycler;
    private JGQAdapter mHomeAdapter;
    private ImageView clear;
    private TextView etContent;
    /**
     * Search keyword sent as "keywords". It starts from the "content" extra and is replaced from
     * the text box only when the search button is tapped.
     */
    private String content = "";
    private ACache aCache;
    private PtrPuRongLayout mPtrFrame;

    /**
     * One-based page number shared by all request paths: a refresh resets it to 1, load-more
     * raises it, and a failed later page lowers it again in onResponse.
     */
    private int page = 1;
    /**
     * Code sent as "px". The all header sets "0", coupon toggles between "2" and "1", and sale
     * toggles between "3" and "4"; empty until a header is tapped.
     */
    private String px = "";
    /**
     * Search history list, reloaded from the cache on every addHistory call.
     */
    private ArrayList<String> hisTagList = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private TextView tvBy;
    private TextView tvTb;
    /**
     * Each filter has an applied field, sent with requests, and a _fuzhu working copy that the
     * drawer edits; "1" means the toggle is on and "0" that it is off.
     */
    private String is_tmall = "0";
    private String is_tmall_fuzhu = "0";
    private String need_free_shipment = "0";
    private String need_free_shipment_fuzhu = "0";
    /**
     * Price bounds as typed, trimmed, with empty meaning no bound; sent unchanged as end_price and
     * start_price.
     */
    private String end_price = "";
    private String end_price_fuzhu = "";
    private String start_price = "";
    private String start_price_fuzhu = "";
    private EditText etMinMoney;
    private EditText etMaxMoney;

    @Override
    public int getRootViewId() {
        return R.layout.activity_list_search;
    }

    @Override
    public void initData() {

    }

    /**
     * Binds every view and listener, then starts the first search with getInfo(true) once all
     * handlers are in place.
     */
    @Override
    public void initView() {
        aCache = ACache.get(this);
        content = getIntent().getStringExtra("content");
        StatusBarUtil.setStatusBarTran(this, false);
        View view = findViewById(R.id.status_bar);
        View view2 = findViewById(R.id.status_bar2);
        // On KITKAT and later, both spacer views are shown at the status bar's height so content
        // under a transparent status bar is pushed down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this));
            view.setLayoutParams(layoutParams);

            view2.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this));
            view2.setLayoutParams(layoutParams2);
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        all = (TextView) findViewById(R.id.all);
        coupon = (DrawableTextView) findViewById(R.id.coupon);
        sale = (DrawableTextView) findViewById(R.id.sale);
        // Stored from the "title" extra.
        type = getIntent().getStringExtra("title");
        etContent = (TextView) findViewById(R.id.content);
        etContent.setText(content);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvBy = (TextView) findViewById(R.id.by);
        tvTb = (TextView) findViewById(R.id.tm);
        etMinMoney = (EditText) findViewById(R.id.min_money);
        etMaxMoney = (EditText) findViewById(R.id.max_money);

        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        findViewById(R.id.left_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                JGQListSearchActivityOld.this.onBackPressed();
            }
        });

        // Pulling down re-runs page 1. The frame's own load-more is switched off by
        // checkCanDoLoadMore returning false, so paging comes only from the adapter listener
        // below.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(
                        frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends any pending load-more first, so the adapter footer is not left spinning
                // while page 1 is fetched again.
                mHomeAdapter.loadMoreComplete();
                // Two-argument form: resets page to 1 but skips the analytics event and the
                // loading view, since the pull header already shows progress.
                getInfo(true, false);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content,
                                              View footer) {
                return false;

            }
        });
        mHomeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));

        mHomeAdapter = new JGQAdapter(JGQListSearchActivityOld.this, R.layout.item_search,
                false, true);
        // Raises page before the request. If the request fails, onResponse lowers it again so the
        // same page is asked for on the next load-more.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                JGQListSearchActivityOld.this.page++;
                getInfo(false);
            }
        }, mHomeRecycler);
        mHomeAdapter.setEnableLoadMore(true);

        mHomeRecycler.setAdapter(mHomeAdapter);

        clear = (ImageView) findViewById(R.id.clear);
        clear.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Clears only the shown text. content keeps the last searched keyword until the
                // search button copies the box again.
                etContent.setText("");
                findViewById(R.id.clear).setVisibility(View.GONE);

            }
        });

        findViewById(R.id.search).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // content is taken from the box only here, so typing alone changes nothing until
                // search is tapped.
                content = etContent.getText().toString();
                getInfo(true);
            }
        });
        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current text back to the caller under the extra "name" with result
                // code 101 and closes this screen, so editing the keyword happens on the calling
                // screen.
                Intent intent = new Intent(JGQListSearchActivityOld.this, SearchActiivty.class);
                intent.putExtra("name", etContent.getText().toString());
                setResult(101, intent);
                finish();
            }
        });
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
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
                // setGone resets all three headers to their idle look before the tapped one is
                // marked orange.
                setGone();
                all.setTextColor(getResources().getColor(R.color.orange));
                px = "0";
                getInfo(true);
            }
        });
        findViewById(R.id.lay_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the drawer copies the applied filters into the _fuzhu fields and the
                // price boxes. Edits made and then dismissed without OK are lost on the next open.
                drawerLayout.openDrawer(Gravity.END);

                end_price_fuzhu = end_price;
                is_tmall_fuzhu = is_tmall;
                need_free_shipment_fuzhu = need_free_shipment;
                start_price_fuzhu = start_price;
                setDrawLayoutData();
                etMaxMoney.setText(end_price_fuzhu);
                etMinMoney.setText(start_price_fuzhu);
            }
        });
        tvTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the working copy; the request still uses is_tmall until OK is
                // pressed.
                if ("1".equals(is_tmall_fuzhu)) {
                    is_tmall_fuzhu = "0";
                } else {
                    is_tmall_fuzhu = "1";
                }
                setDrawLayoutData();
            }
        });
        tvBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(need_free_shipment_fuzhu)) {
                    need_free_shipment_fuzhu = "0";
                } else {
                    need_free_shipment_fuzhu = "1";
                }
                setDrawLayoutData();
            }
        });
        findViewById(R.id.lay_coupon).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                // Coupon toggles between "2" (upper icon) and "1" (lower icon). Coming from any
                // other px value, the first tap gives "2".
                if ("2".equals(px)) {
                    px = "1";
                    coupon.setDrawable(JGQListSearchActivityOld.this,R.drawable.lower_icon, DrawableTextView.RIGHT);
                } else {
                    px = "2";
                    coupon.setDrawable(JGQListSearchActivityOld.this,R.drawable.upper_icon, DrawableTextView.RIGHT);
                }
                coupon.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });
        findViewById(R.id.lay_sale).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                // Sale starts at "3" (lower icon) on the first tap from another px value, then
                // alternates with "4" (upper icon).
                if ("3".equals(px)) {
                    px = "4";
                    sale.setDrawable(JGQListSearchActivityOld.this,R.drawable.upper_icon, DrawableTextView.RIGHT);
                } else {
                    px = "3";
                    sale.setDrawable(JGQListSearchActivityOld.this,R.drawable.lower_icon, DrawableTextView.RIGHT);
                }
                sale.setTextColor(getResources().getColor(R.color.orange));

                getInfo(true);
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both bounds are filled and min is larger, the boxes are swapped before
                // reading. Example: min "50", max "20" becomes start_price "20", end_price "50".
                if (!TextUtils.isEmpty(etMinMoney.getText().toString()) && !TextUtils.isEmpty(etMaxMoney.getText().toString())) {
                    if (Float.parseFloat(etMinMoney.getText().toString()) > Float.parseFloat(etMaxMoney.getText().toString())) {
                        String str = etMinMoney.getText().toString();
                        etMinMoney.setText(etMaxMoney.getText().toString());
                        etMaxMoney.setText(str);
                    }
                }
                // Only here do the working copies become the applied filters; the drawer then
                // closes and page 1 is fetched with them.
                need_free_shipment = need_free_shipment_fuzhu;
                is_tmall = is_tmall_fuzhu;
                start_price = etMinMoney.getText().toString().trim();
                end_price = etMaxMoney.getText().toString().trim();
                drawerLayout.closeDrawer(Gravity.END);
                getInfo(true);
            }
        });
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the working copies and boxes only. The applied filters stay until
                // OK.
                start_price_fuzhu = "";
                end_price_fuzhu = "";
                need_free_shipment_fuzhu = "0";
                is_tmall_fuzhu = "0";
                etMinMoney.setText("");
                etMaxMoney.setText("");
                setDrawLayoutData();
            }
        });
        etMinMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the value to two decimals: "12.345" has its dot at index 2, so 6 - 1 - 2
                // = 3 > 2, and it is cut to index 2 + 3 = 5, giving "12.34". setText calls this
                // watcher again, and the shortened text passes the check.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etMinMoney.setText(s);
                        etMinMoney.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etMinMoney.setText(s);
                    etMinMoney.setSelection(2);
                }

                // Blocks leading zeros: "05" has "5" after the zero, so the box is reset to "0"
                // with the cursor at 1; "0.5" is kept because the second character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etMinMoney.setText(s.subSequence(0, 1));
                        etMinMoney.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etMaxMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same two-decimal limit as the min box: "8.999" becomes "8.99".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etMaxMoney.setText(s);
                        etMaxMoney.setSelection(s.length());
                    }
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etMaxMoney.setText(s);
                    etMaxMoney.setSelection(2);
                }

                // As for the min box, "07" becomes "0" while "0.7" stays.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etMaxMoney.setText(s.subSequence(0, 1));
                        etMaxMoney.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getInfo(true);

    }

    /**
     * Paints each drawer toggle from its working copy: white text on orange for "1", deep gray on
     * gray otherwise. Called after each change of the _fuzhu fields.
     */
    private void setDrawLayoutData() {
        if ("1".equals(need_free_shipment_fuzhu)) {
            tvBy.setTextColor(getResources().getColor(R.color.white));
            tvBy.setBackgroundResource(R.drawable.shape_orange33);
        } else {
            tvBy.setTextColor(getResources().getColor(R.color.text_deep_gray));
            tvBy.setBackgroundResource(R.drawable.shape_gray33);
        }

        if ("1".equals(is_tmall_fuzhu)) {
            tvTb.setTextColor(getResources().getColor(R.color.white));
            tvTb.setBackgroundResource(R.drawable.shape_orange33);
        } else {
            tvTb.setTextColor(getResources().getColor(R.color.text_deep_gray));
            tvTb.setBackgroundResource(R.drawable.shape_gray33);
        }

    }

    /**
     * Returns all headers to black text and the coupon and sale arrows to the neutral icon, so
     * only the header set after this call looks active.
     */
    private void setGone() {
        all.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setTextColor(getResources().getColor(R.color.main_black));
        sale.setTextColor(getResources().getColor(R.color.main_black));

        coupon.setDrawable(JGQListSearchActivityOld.this,R.drawable.ash_icon,DrawableTextView.RIGHT);
        sale.setDrawable(JGQListSearchActivityOld.this,R.drawable.ash_icon,DrawableTextView.RIGHT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pull refresh still running when the screen pauses is ended 100 ms later, so the header
        // does not stay open.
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

    /**
     * Full search used for first loads, the search button, headers, filters and load-more. An
     * empty or blank keyword only shows a prompt toast and ends any refresh. Otherwise it hides
     * the keyboard, adds the keyword to history and cancels any earlier request before sending a
     * new one.
     */
    private void getInfo(boolean refresh) {
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入搜索内容");
            mPtrFrame.refreshComplete();
            return;
        }
        hideKeyboard(etContent);
        addHistory();
        cancelRequest();

        // A new search counts an analytics event, restarts at page 1 and shows the loading view; a
        // load-more keeps the raised page.
        if (refresh) {
            MobclickAgent.onEvent(JGQListSearchActivityOld.this, "XN_SEARCH_TIMES");
            page = 1;
            loadingView.loading();
        }
        if (!TextUtils.isEmpty(content)) {
            // LinkedHashMap keeps the parameters in insertion order. px and the filters are sent
            // even when empty.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("do", "tbapi");
            params.put("px", px + "");
            params.put("page", page + "");
            params.put("keywords", content);
            params.put("ajax", "search_list");
            params.put("end_price", end_price + "");
            params.put("start_price", start_price + "");
            params.put("is_tmall", is_tmall + "");
            params.put("need_free_shipment", need_free_shipment + "");
            // When request returns true, the method stops here. Otherwise, unless the activity is
            // destroyed, a refresh still spinning is closed after 100 ms.
            if (request(params)) {
                return;
            }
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

    /**
     * Variant for pull-to-refresh with the same checks and parameters as the one-argument form,
     * but without the analytics event or loading view; tologin is not read.
     */
    private void getInfo(boolean refresh, boolean tologin) {
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入搜索内容");
            mPtrFrame.refreshComplete();
            return;
        }
        hideKeyboard(etContent);
        addHistory();
        cancelRequest();

        if (refresh) {
            page = 1;
        }
        if (!TextUtils.isEmpty(content)) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("do", "tbapi");
            params.put("px", px + "");
            params.put("page", page + "");
            params.put("keywords", content);
            params.put("ajax", "search_list");
            params.put("end_price", end_price + "");
            params.put("start_price", start_price + "");
            params.put("is_tmall", is_tmall + "");
            params.put("need_free_shipment", need_free_shipment + "");
            if (request(params)) {
                return;
            }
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
    public void onResponse(ResponseInfo info) {
        // Replies arriving after the screen is destroyed are dropped before any view is touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(info);
        // Only tbapi or ajax_api replies drive the list. Both the pull header and the adapter's
        // load-more footer are ended first, whichever started the request.
        if (isDo(info.params, "tbapi") || isDo(info.params, "ajax_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();

            if (info.isRequestOk) {
                try {
                    HomeGoodBean list = JSON.parseObject(info.content, HomeGoodBean.class);
                    // For page 1, null or empty data shows the no-result state and returns before
                    // the old rows are cleared. Otherwise the list is cleared so the new first
                    // page replaces it.
                    if (isParam(info.params, "page", "1")) {
                        if (list.getData() == null) {
                            loadingView.noResult();
                            return;
                        } else if (list.getData().size() <= 0) {
                            loadingView.noResult();
                            return;
                        }
                        mHomeAdapter.getData().clear();
                    }
                    // Data that isNull treats as empty ends paging with the end footer. Otherwise
                    // the rows are appended and load-more stays on for the next page.
                    if (isNull(list.getData())) {
                        mHomeAdapter.setEnableLoadMore(false);
                        mHomeAdapter.loadMoreEnd(false);
                    } else {
                        mHomeAdapter.addData(list.getData());
                        mHomeAdapter.setEnableLoadMore(true);
                    }
                    mHomeAdapter.notifyDataSetChanged();

                    // An adapter still empty after the update shows the no-result view with
                    // refresh; any rows hide the loading view.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                    mHomeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A reply that fails to parse leaves listed rows in place and shows the
                    // no-goods text only when nothing is listed.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultHasText("暂无相关商品");
                    }
                }
            } else {
                // A later page that failed is asked for again by the next load-more; the loading
                // view of a refresh over rows already listed is taken down.
                if (page > 1) page--;
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.noResultHasText("暂无相关商品");
                } else {
                    loadingView.finish();
                }
            }
        }
    }

    /**
     * Keeps the history newest-first without duplicates, capped at 20. Matches are removed from
     * the end backwards, so removals do not shift indexes still to be visited. The keyword is then
     * put at index 0, and a 21st entry drops the oldest. The list is written back under
     * "SEARCH_HISTORY".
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

    /**
     * Hides the soft keyboard using the window token of the given view; nothing happens if the
     * service is unavailable.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open filter drawer and leaves the screen only when the drawer is
        // shut.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

}

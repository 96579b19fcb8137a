/*
 * Shows the user's red-packet orders in a list whose header holds the balance amounts, four filter
 * tabs, and withdraw, detail and rule actions. Each load sends "orderlists_api" with the current
 * op value. Loads are started from onResume, pull-to-refresh, the loading view's retry and every
 * tab tap. onResponse fills the adapter, writes the three amounts and binds the withdraw button to
 * the amounts just received. The detail action sends "member_ajax_api", and its response opens a
 * dialog listing withdrawals. The shared op field is what ties a tab tap to the list that comes
 * back.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.CouponAdapter;
import com.zenlemex.zhizhu.bean.MycouponBean;
import com.zenlemex.zhizhu.common.CouponDetailBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.DialogManager;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @描述 我的优惠卷
 */
public class MyCouponActivity extends BaseActivity {

    private RecyclerView mHomeRecycler;
    /**
     * Indicator views and labels for the four header tabs. Index n belongs to the click area rl n
     * and one op value.
     */
    private View v1, v2, v3, v4;
    private TextView tv1, tv2, tv3, tv4,withdraw;
    private TextView credit2, the_money, all_money;
    /**
     * loadingView covers the page. headLoadingView reports the list state after each load: loading
     * on a tab tap, then noResult or finish.
     */
    private LoadingView loadingView, headLoadingView;
    private PtrPuRongLayout mPtrFrame;
    private CouponAdapter mHomeAdapter;

    private int page = 1;
    /**
     * Filter sent as "op" with every orderlists_api request. It starts at "qb", the value the
     * first tab sets, and each tab handler replaces it.
     */
    private String op = "qb";

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, including the first start. initData is empty, so this
        // is where the first load happens.
        getInfo(true);
    }

    @Override
    public void initView() {
        showBack();
        showTitle("我的红包");
        // The right-hand title button opens KFActivity.
        showRight(R.drawable.home_icon_kefu2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCouponActivity.this, KFActivity.class);
                startActivity(intent);
            }
        });
        StatusBarUtil.setStatusBarTran(this);
        View viewTop = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            viewTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);

        // Pull-to-refresh only. checkCanDoLoadMore always returns false and onLoadMoreBegin does
        // nothing.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getInfo(true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library helper decides whether the content is in a state that can be pulled
                // down.
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return false;
            }
        });

        mHomeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
        mHomeAdapter = new CouponAdapter(this, R.layout.item_mycoupon);
        // The header is inflated without a parent, so its views are found on header. It is
        // attached to the adapter further down.
        View header = View.inflate(this, R.layout.header_mycoupon, null);
        credit2 = (TextView) header.findViewById(R.id.credit2);
        the_money=(TextView)header.findViewById(R.id.the_money);
        all_money=(TextView)header.findViewById(R.id.all_money);
        withdraw= (TextView) header.findViewById(R.id.withdraw);

        // Unlike the other header fields, this view is looked up on the activity layout.
        headLoadingView = (LoadingView) findViewById(R.id.head_loading_view);
        tv1 = (TextView) header.findViewById(R.id.tv1);
        tv2 = (TextView) header.findViewById(R.id.tv2);
        tv3 = (TextView) header.findViewById(R.id.tv3);
        tv4 = (TextView) header.findViewById(R.id.tv4);
        v1 = header.findViewById(R.id.v1);
        v2 = header.findViewById(R.id.v2);
        v3 = header.findViewById(R.id.v3);
        v4 = header.findViewById(R.id.v4);

        //提现明细
        header.findViewById(R.id.detail).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Map<String, String> param = new LinkedHashMap<>();
                param.put("do", "member_ajax_api");
                param.put("type", "withdrawal_list");
                request(param);
            }
        });
        //提现规则
        header.findViewById(R.id.rule).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // The rules dialog is built with false and no list. The details dialog uses true
                // and the fetched withdrawal list.
                DialogManager dialogManager = new DialogManager(MyCouponActivity.this, false, null);
                dialogManager.showNoticeDialog();
            }
        });

        // All four tab handlers share one order: show head loading, set op, reset every tab with
        // setGone, highlight their own tab, then reload. setGone must run before the highlight, or
        // it would undo it.
        header.findViewById(R.id.rl1).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                headLoadingView.loading();
                op = "qb";
                setGone();
                v1.setVisibility(View.VISIBLE);
                tv1.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });

        header.findViewById(R.id.rl2).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                headLoadingView.loading();
                op = "df";
                setGone();
                v2.setVisibility(View.VISIBLE);
                tv2.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);

            }
        });

        header.findViewById(R.id.rl3).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                headLoadingView.loading();
                op = "yf";
                setGone();
                v3.setVisibility(View.VISIBLE);
                tv3.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });

        header.findViewById(R.id.rl4).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                headLoadingView.loading();
                op = "sx";
                setGone();
                v4.setVisibility(View.VISIBLE);
                tv4.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });


        mHomeAdapter.addHeaderView(header);
        // The whole list arrives in one response, so paging is off.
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
        // The page stays in its loading state until an orderlists_api response finishes or fails
        // it.
        loadingView.loading();

    }

    @Override
    public void onPause() {
        super.onPause();
        // If the activity pauses mid-refresh, the pull header is closed 100 ms later.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    /**
     * isFirst resets page to 1. When request reports false and the activity is still alive, the
     * pull header is closed 100 ms later if it is still refreshing.
     */
    private void getInfo(boolean isFirst) {
        if (isFirst)
            page = 1;

        Map<String, String> param = new LinkedHashMap<>();
        param.put("do", "orderlists_api");
        param.put("op", op);

        if (!request(param) && !hasDestroy()) {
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
    public int getRootViewId() {
        return R.layout.activity_mycoupon;
    }

    @Override
    public void initData() {
    }


    /**
     * Puts all four tabs in the unselected state: indicators hidden, labels deep gray.
     */
    private void setGone() {
        v1.setVisibility(View.GONE);
        v2.setVisibility(View.GONE);
        v3.setVisibility(View.GONE);
        v4.setVisibility(View.GONE);

        tv1.setTextColor(getResources().getColor(R.color.text_deep_gray));
        tv2.setTextColor(getResources().getColor(R.color.text_deep_gray));
        tv3.setTextColor(getResources().getColor(R.color.text_deep_gray));
        tv4.setTextColor(getResources().getColor(R.color.text_deep_gray));
    }

    @Override
    public void onResponse(ResponseInfo response) {
        // Responses that arrive after destroy are dropped before the base handler runs.
        if (hasDestroy()) return;
        super.onResponse(response);

        if (isDo(response.params, "orderlists_api")) {
            // The pull header is closed whether the load succeeded or not.
            if (mPtrFrame.isRefreshing())
                mPtrFrame.refreshComplete();
            if (response.isRequestOk) {
                try {
                    final MycouponBean couponBean = JSON.parseObject(response.content, MycouponBean.class);
                    // setNewData replaces the rows, so each response holds the full list for the
                    // current op.
                    mHomeAdapter.setNewData(couponBean.getOrder());
                    mHomeAdapter.notifyDataSetChanged();
                    loadingView.finish();
                    // The page loading view finishes in both cases. Only headLoadingView
                    // distinguishes an empty list.
                    if (mHomeAdapter.getData().size() <= 0) {
                        headLoadingView.noResult();
                    } else {
                        headLoadingView.finish();
                    }
                    // Each amount is shown as "¥ " plus the value, and the span 0..1 styles only
                    // the "¥" sign. The balance uses size_15 and the other two amounts use size_9.
                    // For example, "12.50" becomes "¥ 12.50" with just "¥" restyled.
                    SpannableString spannableString = new SpannableString("¥ " + couponBean.getCredit2());
                    spannableString.setSpan(new TextAppearanceSpan(this, R.style.size_15), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    credit2.setText(spannableString);



                    SpannableString spannableString1 = new SpannableString("¥ " + couponBean.getThe_money());
                    spannableString1.setSpan(new TextAppearanceSpan(this, R.style.size_9), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    the_money.setText(spannableString1);

                    SpannableString spannableString2 = new SpannableString("¥ " + couponBean.getAll_money());
                    spannableString2.setSpan(new TextAppearanceSpan(this, R.style.size_9), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    all_money.setText(spannableString2);

                    //去提现界面
                    withdraw.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            // The balance string is parsed as a float. A value of exactly zero,
                            // such as "0.00", shows a toast instead of opening WithDrawActivity.
                            if (Float.parseFloat(couponBean.getCredit2())==0){
                                showToast("余额不足");
                            }else {
                                Intent intent = new Intent(MyCouponActivity.this, WithDrawActivity.class);
                                startActivity(intent);
                            }

                        }
                    });

                } catch (Exception e) {
                    // On a parse error the failure view appears only if no rows are shown yet.
                    // Rows from an earlier load stay.
                    if (mHomeAdapter.getData().size() == 0)
                        loadingView.fail();
                }
            } else {
                if (mHomeAdapter.getData().size() == 0)
                    loadingView.fail();
            }
        } else if (isDo(response.params, "member_ajax_api")) {

            // Only a successful response opens the details dialog. A failed one shows nothing
            // here.
            if (response.isRequestOk) {
                CouponDetailBean couponDetailBean=JSON.parseObject(response.content,CouponDetailBean.class);
                DialogManager dialogManager=new DialogManager(this,true,couponDetailBean.getWithdrawal_list());
                dialogManager.showNoticeDialog();
            }
        }


    }
}

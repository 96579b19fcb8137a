/*
 * Shows one product's coupon details and drives the purchase flow. initData fetches the item
 * record with the inherited request(map), and onResponse routes each reply by its "do" parameter,
 * or for the description fetch by its URL, to fill bean, refresh rows, toggle the favorite icon or
 * continue buying. The RecyclerView holds two rows: row 0 binds the gallery, prices and coupon
 * from bean, and row 1 binds description images parsed from htmlDataBean, which a second fetch
 * fills. Scrolling highlights the title-bar tab for the first visible row and fades the bar in
 * over titleBarRange pixels. Buying checks the member record; without store authorization it runs
 * the SDK login, and a later authorized check re-fetches the item with isUI=true before goTaobao
 * opens the coupon link.
 */
package com.zenlemex.zhizhu.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ImageAdapter;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.bean.DetailBean;
import com.zenlemex.zhizhu.bean.HtmlDataBean;
import com.zenlemex.zhizhu.bean.LbadBean;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.fragment.VideoFragment;
import com.zenlemex.zhizhu.fragment.ViewpagerFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.DateTimeAndroidUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.util.Util;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.ResponseInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailActivityOld extends BaseActivity {

    /**
     * Tab labels for the three title-bar sections; setGone and the scroll listener recolor them,
     * and getScollYDistance ties their alpha to the title-bar fade.
     */
    private TextView tv1, tv2, tv3;
    /**
     * Created only when row 0 binds an item with a video id. The page listener and
     * getScollYDistance pause playback through this reference, and both skip the pause while it is
     * null.
     */
    private VideoFragment videoFragment = null;
    /**
     * Read from the launch intent. When true, buy() only shows the dialog and sends no member_api
     * request.
     */
    private boolean IS_PDD = false;
    /**
     * Last first-visible row index the scroll listener saw, so tab highlighting is redone only
     * when that index changes; starts at row 0.
     */
    private int firstPosition = 0;
    private RecyclerView mHomeRecycler;
    private ImageView back1, back2;
    private DetailAdapter mHomeAdapter;
    /**
     * Set to true when the member check finds no store authorization and the SDK login opens. The
     * next authorized member check then re-fetches the item with isUI=true instead of using the
     * loaded bean, and the reply to that fetch clears it again.
     */
    private boolean canGet = false;
    /**
     * Parsed views_api reply; null until the first successful fetch. The adapter, share(),
     * goTaobao() and the favorite handler read it without null checks, and the bottom-bar
     * listeners that reach them are attached only after it is assigned.
     */
    private DetailBean bean = null;
    /**
     * True while the item counts as favorited. It is seeded from getScview() on load, flipped
     * after each successful shoucang_api reply, and read by onBackPressed to decide the result
     * code.
     */
    private boolean isCollect = true;
    int i = 2;
    private LoadingView loadingView;
    private RelativeLayout titleBar;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque in
     * getScollYDistance.
     */
    private int titleBarRange;
    private View statusBar;

    @Override
    public void initView() {
        IS_PDD = getIntent().getBooleanExtra("IS_PDD", false);
        MobclickAgent.onEvent(this, "XN_COUPON_DETAIL_TIMES");

        // From KitKat on the status bar is made translucent, so the placeholder view is sized to
        // the status-bar height and shown; below KitKat it keeps its layout default.
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this)));
            view.setVisibility(View.VISIBLE);
        }
        loadingView = findViewById(R.id.loading_view);
        loadingView.loading();
        // Both reload and pull-to-refresh repeat the display fetch in getInfo.
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onReload() {
                getInfo();
            }

            @Override
            public void onRefresh() {
                getInfo();
            }
        });


        mHomeRecycler = findViewById(R.id.recycler_view);
        back1 = findViewById(R.id.iv_back1);
        back2 = findViewById(R.id.iv_back2);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mHomeRecycler.setLayoutManager(manager);
        // The adapter renders by position and reads bean and htmlDataBean from this activity, so
        // it gets rows only after bean has been parsed.
        mHomeAdapter = new DetailAdapter(this, R.layout.item_detail);
        mHomeRecycler.setAdapter(mHomeAdapter);
        titleBar = findViewById(R.id.top_view);
        statusBar = findViewById(R.id.status_bar);

        // Below KitKat the range is 280dp, for example 840 px if dip2px scales by a density of 3.
        // From KitKat the status-bar height value is added to 280 before the same conversion.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            titleBarRange = CommonUtil.dip2px(this, 280);
        } else {
            titleBarRange = CommonUtil.dip2px(this, CommonUtil.getStatusBarHeight(this) + 280);
        }


        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        mHomeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findFirstVisibleItemPosition is read twice: once to detect a change and once to
                // store it. setGone resets every tab, and then only rows 0, 1 and 2 get an orange
                // label and a visible underline.
                if (firstPosition != manager.findFirstVisibleItemPosition()) {
                    firstPosition = manager.findFirstVisibleItemPosition();

                    setGone();
                    if (firstPosition == 0) {
                        findViewById(R.id.v1).setVisibility(View.VISIBLE);
                        tv1.setTextColor(getResources().getColor(R.color.orange));
                    } else if (firstPosition == 1) {
                        findViewById(R.id.v2).setVisibility(View.VISIBLE);
                        tv2.setTextColor(getResources().getColor(R.color.orange));
                    } else if (firstPosition == 2) {
                        findViewById(R.id.v3).setVisibility(View.VISIBLE);
                        tv3.setTextColor(getResources().getColor(R.color.orange));
                    }
                }
                // Runs on every scroll callback, not only when the first visible row changes, so
                // the fade tracks each pixel.
                getScollYDistance();
            }
        });
        // Each tab smooth-scrolls to its row. The highlight then follows through onScrolled when
        // the first visible row changes.
        findViewById(R.id.rl1).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                mHomeRecycler.smoothScrollToPosition(0);
            }
        });
        findViewById(R.id.rl2).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                mHomeRecycler.smoothScrollToPosition(1);
            }
        });
        findViewById(R.id.rl3).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                mHomeRecycler.smoothScrollToPosition(2);
            }
        });
        findViewById(R.id.back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                onBackPressed();
            }
        });
        // Opens MainActivity on top of this screen without finishing it.
        findViewById(R.id.home_lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(DetailActivityOld.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Hides all three underline views and grays all three labels; the scroll listener calls it
     * before highlighting the one matching tab.
     */
    private void setGone() {
        findViewById(R.id.v1).setVisibility(View.GONE);
        findViewById(R.id.v2).setVisibility(View.GONE);
        findViewById(R.id.v3).setVisibility(View.GONE);
        tv1.setTextColor(getResources().getColor(R.color.text_deep_gray));
        tv2.setTextColor(getResources().getColor(R.color.text_deep_gray));
        tv3.setTextColor(getResources().getColor(R.color.text_deep_gray));
    }

    @Override
    public void initData() {
        getInfo();
    }

    /**
     * isUI=false marks this as the display fetch, and onResponse uses that parameter to tell it
     * apart from the isUI=true re-fetch in the buy flow. A false return from request means nothing
     * was sent, so the failure state shows at once.
     */
    private void getInfo() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", "views_api");
        map.put("itemid", getIntStr("ID"));
        map.put("isUI", "false");
        if (!request(map)) {
            loadingView.fail();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Makes the video pause run once per entry into the fully opaque region; it is cleared
     * whenever the distance drops back to titleBarRange or less.
     */
    private boolean isLock = false;

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        if (isDo(info.params, "views_api")) {
            if (isParam(info.params, "isUI", "true")) {
                // Cleared so that a later authorized member check calls goTaobao directly instead
                // of fetching again.
                canGet = false;
                // The bean must be replaced before goTaobao(), which reads the coupon URL from it.
                // A failed re-fetch keeps the loaded bean.
                if (info.isRequestOk) {
                    bean = JSON.parseObject(info.content, DetailBean.class);
                }
                goTaobao();
            } else {
                // Display fetch: only a successful parse wires the favorite, share and buy
                // controls, so none of them can run with a null bean.
                if (info.isRequestOk) {
                    bean = JSON.parseObject(info.content, DetailBean.class);
                    // The request carries no add or remove flag. The reply branch decides which
                    // icon to show from isCollect as it stood before the tap.
                    findViewById(R.id.collect_lay).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            if (isLogin(true)) {
                                Map<String, String> map = new LinkedHashMap<>();
                                map.put("do", "shoucang_api");
                                map.put("itemid", bean.getViews().getItemid());
                                map.put("title", bean.getViews().getItemtitle());
                                map.put("itemprice", bean.getViews().getItemprice());
                                map.put("itemendprice", bean.getViews().getItemendprice());
                                map.put("couponmoney", bean.getViews().getCouponmoney());
                                map.put("itemsale", bean.getViews().getItemsale());
                                map.put("pic_url", bean.getViews().getItempic());
                                map.put("rate", bean.getViews().getRate());
                                map.put("tlk", bean.getViews().getTaokouling());
                                request(map);
                            }

                        }
                    });
                    // The values are placeholders. The adapter binds by layout position, so these
                    // two entries produce the product row (0) and the description row (1).
                    List<String> str = new ArrayList();
                    str.add("1");
                    str.add("2");
                    mHomeAdapter.setNewData(str);
                    // Fetches the item's HTML description by the intent's ID extra. Its reply is
                    // recognized below by URL prefix, because this call sends no "do" parameter.
                    request("http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?appKey=YOUR_APP_KEY&t=1560248888574&sign=YOUR_SIGN&api=mtop.taobao.detail.getdesc&data=%7b%22id%22%3a%22" + getIntent().getStringExtra("ID") + "%22%2c%22type%22%3a%221%22%7d", false);
                    // Only the exact string "true" counts as favorited; any other value shows the
                    // empty icon and sets isCollect to false.
                    if (bean.getScview().equals("true")) {
                        isCollect = true;
                        findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc_p);
                    } else {
                        isCollect = false;
                        findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc);
                    }
                    findViewById(R.id.share).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            share();
                        }
                    });
                    findViewById(R.id.buy).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            buy();
                        }
                    });
                } else {
                    loadingView.fail();
                }
            }
        } else if (info.url.startsWith("http://h5api.m")) {
            // Only row 1 is rebound, since it alone reads htmlDataBean; a failure switches the
            // whole screen to the failed state.
            if (info.isRequestOk) {
                htmlDataBean = JSON.parseObject(info.content, HtmlDataBean.class);
                mHomeAdapter.notifyItemChanged(1);
            } else {
                loadingView.fail();
            }
        } else if (isDo(info.params, "shoucang_api")) {
            if (info.isRequestOk) {
                // isCollect still holds the state before the tap, so true here means the item was
                // just removed, which shows the empty icon, and false means it was added. In both
                // branches the icon grows from 0 to dip2px(22) with an overshoot over 1000 ms. For
                // example, if dip2px gives 66, the size briefly passes 66 before settling there.
                if (isCollect) {
                    MobclickAgent.onEvent(this, "XN_COUPON_UNFAVORITE_TIMES");
                    findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc);
                    final ValueAnimator animator = ValueAnimator.ofInt(0, CommonUtil.dip2px(this, 22));
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.setDuration(1000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams params = findViewById(R.id.collect).getLayoutParams();
                            params.height = (Integer) animation.getAnimatedValue();
                            params.width = (Integer) animation.getAnimatedValue();
                            findViewById(R.id.collect).setLayoutParams(params);
                        }
                    });
                    animator.start();
                } else {
                    MobclickAgent.onEvent(this, "XN_COUPON_FAVORITE_TIMES");
                    findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc_p);
                    final ValueAnimator animator = ValueAnimator.ofInt(0, CommonUtil.dip2px(this, 22));
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.setDuration(1000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams params = findViewById(R.id.collect).getLayoutParams();
                            params.height = (Integer) animation.getAnimatedValue();
                            params.width = (Integer) animation.getAnimatedValue();
                            findViewById(R.id.collect).setLayoutParams(params);
                        }
                    });
                    animator.start();
                }
                // Flipped only on success, so a failed request leaves the icon and the back-press
                // result as they were.
                isCollect = !isCollect;
            }
        } else if (isDo(info.params, "member_api")) {
            if (info.isRequestOk) {
                // The raw member reply is stored before it is parsed and checked.
                LoginStorage.save(this, info.content);
                final LoginBean json = JSON.parseObject(info.content, LoginBean.class);
                // A taobao_sign of "1" means the member already has store authorization, so the
                // purchase goes ahead and the progress dialog closes.
                if (isEqual("1", json.getTaobao_sign())) {
                    // canGet is true only after a login was started on this screen. In that case
                    // the item is re-fetched with isUI=true, and goTaobao runs from that reply;
                    // otherwise the loaded bean is used straight away.
                    if (canGet) {
                        Map<String, String> map = new LinkedHashMap<>();
                        map.put("do", "views_api");
                        map.put("itemid", getIntStr("ID"));
                        map.put("isUI", "true");
                        request(map);
                    } else {
                        goTaobao();
                    }
                    dismissDialog();
                } else {
                    // Set before the login opens, so that the next authorized check re-fetches the
                    // item.
                    canGet = true;
                    AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int loginResult, String openId, String nickName) {
                            Session session = AlibcLogin.getInstance().getSession();

                            Map<String, String> map = new HashMap<>();
                            map.put("type", "taobao_sign");
                            map.put("nick", nickName);
                            map.put("open_id", openId);
                            map.put("top_access_token", session.topAccessToken);
                            map.put("open_sid", session.openSid);
                            map.put("avatar_url", session.avatarUrl);
                            map.put("do", "update_info_api");
                            request(map);
                            dismissDialog();
                            Intent intent = new Intent(DetailActivityOld.this, TaobaoAothActivity.class);
                            // The state query parameter carries the member's user id taken from
                            // the member reply.
                            intent.putExtra("URL", "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=https://api.example/session.php&state=" + json.getMember().getUserid() + "&view=wap");
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int loginResult, String errorMsg) {
                            showToast(errorMsg);
                            dismissDialog();
                        }
                    });
                }
            } else {
                // A failed member request only closes the dialog, and no login is attempted.
                dismissDialog();
            }
        } else if (isDo(info.params, "update_info_api")) {
            if (info.isRequestOk) {
                // A parse failure of the update reply is caught and ignored, so it never reaches
                // the screen.
                try {
                    LoginBean json = JSON.parseObject(info.content, LoginBean.class);
                    json.getStatus().equals("1");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Null until the description fetch succeeds; while it is null, row 1 binds an empty image
     * list.
     */
    private HtmlDataBean htmlDataBean = null;

    /**
     * isLogin(true) gates the whole flow. The dialog opened here is closed by the member_api
     * reply, or at once if the request could not be sent.
     */
    private void buy() {
        if (isLogin(true)) {
            if (IS_PDD) {
                showDialog();
            } else {
                showDialog();
                Map<String, String> map = new LinkedHashMap<>();
                map.put("do", "member_api");
                if (!request(map)) {
                    dismissDialog();
                }
            }
        }
    }

    /**
     * Reads bean's coupon URL, so bean must be loaded. If the store app is installed, the SDK
     * opens the link natively with the pid stored in SharePreUtil, and only failure code -1 shows
     * the SDK message as a toast. Otherwise the same URL opens in WebActivity with a title bar.
     */
    public void goTaobao() {
        MobclickAgent.onEvent(this, "XN_COUPON_GET_TIMES");

        if (Util.checkApkExist(this, "com.taobao.taobao")) {
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            alibcShowParams.setOpenType(OpenType.Native);
            alibcShowParams.setClientType("taobao");
            alibcShowParams.setBackUrl("alisdk://");
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);

            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
            alibcTaokeParams.setPid(SharePreUtil.getInstance(this).getUrlPid());
            HashMap<String, String> trackParams = new HashMap<>();
            AlibcTrade.openByUrl(this, "", bean.getViews().getCouponurl(), null,
                    new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams,
                    new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult tradeResult) {

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                            if (code == -1) {
                                Toast.makeText(DetailActivityOld.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("TITLE", "优惠券");
            intent.putExtra("URL", bean.getViews().getCouponurl());
            intent.putExtra("TITLEBAR", true);
            startActivity(intent);
        }
    }

    /**
     * Both rows share one layout and show either its "one" or its "two" section, chosen by layout
     * position; the string item itself is never read.
     */
    public class DetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private Activity mContext;

        public DetailAdapter(Activity context, int layoutResId) {
            super(layoutResId);
            mContext = context;
        }

        @Override
        protected void convert(final BaseViewHolder helper, String item) {
            // All of row 0 runs inside one try block. Any exception, such as a missing views
            // object or a price that will not parse, shows the removed-item state instead of
            // finishing the loading view.
            if (helper.getLayoutPosition() == 0) {
                try {
                    TextView priceView = helper.getView(R.id.itemprice);
                    final ViewPager mViewPager = helper.getView(R.id.view_pager);
                    priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // Replaces the flags just set, keeping the strike-through and adding
                    // anti-aliasing.
                    priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    helper.getView(R.id.one).setVisibility(View.VISIBLE);
                    helper.getView(R.id.two).setVisibility(View.GONE);
                    CommonUtil.setTextBold((TextView) helper.getView(R.id.itemendprice));
                    // The coupon text needs both an amount and an end time. With a start time it
                    // shows a usage range, otherwise an expiry date. The size_20 span covers the
                    // amount plus the four characters after it; for example, "10" gives a span of
                    // 0 to 6. The buy button is shown either way.
                    if (!TextUtils.isEmpty(bean.getViews().getCouponmoney()) && !TextUtils.isEmpty(bean.getViews().getCouponendtime())) {
                        if (!TextUtils.isEmpty(bean.getViews().getCouponstarttime())) {
                            SpannableString span3 = new SpannableString(bean.getViews().getCouponmoney() + "元优惠券\n" + "使用时间：" + DateTimeAndroidUtil.times(bean.getViews().getCouponstarttime()) + "-" + DateTimeAndroidUtil.times(bean.getViews().getCouponendtime()));
                            span3.setSpan(new TextAppearanceSpan(mContext, R.style.size_20), 0, bean.getViews().getCouponmoney().length() + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            helper.setText(R.id.couponmoney, span3);
                        } else {
                            SpannableString span3 = new SpannableString(bean.getViews().getCouponmoney() + "元优惠券\n" + "有效期至：" + DateTimeAndroidUtil.times(bean.getViews().getCouponendtime()));
                            span3.setSpan(new TextAppearanceSpan(mContext, R.style.size_20), 0, bean.getViews().getCouponmoney().length() + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            helper.setText(R.id.couponmoney, span3);
                        }
                        helper.getView(R.id.buy).setVisibility(View.VISIBLE);
                        findViewById(R.id.buy).setVisibility(View.VISIBLE);

                    } else {
                        helper.getView(R.id.buy).setVisibility(View.VISIBLE);
                        findViewById(R.id.buy).setVisibility(View.VISIBLE);
                    }
                    String itemprice = bean.getViews().getItemprice();
                    // An original price of "0" is rebuilt as coupon plus final price. For example,
                    // 10 and 29.9 give "39.9", which "#.00" formats as "39.90"; values under 1
                    // lose the leading zero, as in ".50".
                    if (itemprice.equals("0")) {
                        String str = "" + (Float.parseFloat(bean.getViews().getCouponmoney()) + Float.parseFloat(bean.getViews().getItemendprice()));
                        itemprice = new DecimalFormat("#.00").format(Double.parseDouble(str));
                    }
                    TextView titleView = helper.getView(R.id.itemtitle);
                    // Shop type "1" picks one badge bitmap, and any other non-empty type picks the
                    // other. The four-character placeholder is covered by an ImageSpan sized to
                    // one line height and appended before the title.
                    if (!TextUtils.isEmpty(bean.getViews().getShoptype())) {
                        Bitmap bitmap = bean.getViews().getShoptype().equals("1") ? BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.detail_tm) : BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.detail_tb);
                        ImageSpan imageSpan = new ImageSpan(getApplicationContext(), bitmap);
                        imageSpan.getDrawable().setBounds(0, 0, titleView.getLineHeight(), titleView.getLineHeight());
                        SpannableString spanString = new SpannableString("icon");
                        spanString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleView.append(spanString);
                    }
                    titleView.append(bean.getViews().getItemtitle());
                    helper.setText(R.id.itemprice, "原价¥" + itemprice)
                            .setText(R.id.itemendprice, bean.getViews().getItemendprice())
                            .setText(R.id.itemsale, "已售" + bean.getViews().getItemsale())
                            .setText(R.id.tkmoney, "预估收益 ¥" + bean.getViews().getTkmoney());

                    helper.getView(R.id.buy).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            buy();
                        }
                    });
                    helper.getView(R.id.share).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            share();
                        }
                    });

                    // The pager pages are the video fragment at index 0 when there is a video, and
                    // the gallery last, so the picture tab selects index 1.
                    List lists = new ArrayList<>();
                    helper.getView(R.id.has_video).setVisibility(View.GONE);
                    // An empty id or "0" means no video, so the video and picture tabs stay
                    // hidden.
                    if (!TextUtils.isEmpty(bean.getViews().getVideoid()) && !bean.getViews().getVideoid().equals("0")) {
                        helper.getView(R.id.has_video).setVisibility(View.VISIBLE);
                        videoFragment = new VideoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("VIDEO_ID", bean.getViews().getVideoid());
                        videoFragment.setArguments(bundle);
                        lists.add(videoFragment);
                        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // Leaving page 0 pauses the video, which lives only at index 0.
                                if (i != 0) {
                                    if (videoFragment != null) {
                                        videoFragment.onVideoPause();
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                        final TextView toVideo = helper.getView(R.id.to_video);
                        final TextView toPicture = helper.getView(R.id.to_picture);

                        toVideo.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick() {
                                toVideo.setTextColor(getResources().getColor(R.color.white));
                                toPicture.setTextColor(getResources().getColor(R.color.main_black));
                                toVideo.setBackgroundResource(R.drawable.shape_orange23);
                                toPicture.setBackgroundResource(R.drawable.shape_gray23);
                                mViewPager.setCurrentItem(0);
                            }
                        });

                        toPicture.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick() {
                                toVideo.setTextColor(getResources().getColor(R.color.main_black));
                                toPicture.setTextColor(getResources().getColor(R.color.white));
                                toVideo.setBackgroundResource(R.drawable.shape_gray23);
                                toPicture.setBackgroundResource(R.drawable.shape_orange23);
                                mViewPager.setCurrentItem(1);
                            }
                        });
                    }

                    // Gallery images come from the small-image list. A null or empty list falls
                    // back to one entry with the main picture. The local variables named bean
                    // shadow the field, hence the DetailActivityOld.this.bean qualifier.
                    List<LbadBean> templist = new ArrayList<>();
                    if (bean.getViews().getSmall_images().getString() != null) {
                        if (bean.getViews().getSmall_images().getString().size() > 0) {
                            for (String str : bean.getViews().getSmall_images().getString()) {
                                LbadBean data = new LbadBean();
                                data.setPic(str);
                                templist.add(data);
                            }
                        } else {
                            LbadBean bean = new LbadBean();
                            bean.setPic(DetailActivityOld.this.bean.getViews().getItempic());
                            templist.add(bean);
                        }
                    } else {
                        LbadBean bean = new LbadBean();
                        bean.setPic(DetailActivityOld.this.bean.getViews().getItempic());
                        templist.add(bean);
                    }

                    lists.add(new ViewpagerFragment(templist));
                    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), lists);
                    mViewPager.setAdapter(viewPagerAdapter);

                    // A limit of 2 keeps both the video and the gallery pages alive while
                    // switching. The loading view is dismissed only after row 0 binds without an
                    // exception.
                    mViewPager.setOffscreenPageLimit(2);
                    viewPagerAdapter.notifyDataSetChanged();
                    loadingView.finish();
                } catch (Exception ee) {
                    loadingView.noResultHasText("哎呀商品下架了~");
                    loadingView.setNoResultImg(R.drawable.shop_down);
                }
            } else if (helper.getLayoutPosition() == 1) {
                // Row 1 builds a new nested list and adapter on every bind. Backslashes are
                // stripped from the description HTML before its image URLs are extracted.
                helper.getView(R.id.one).setVisibility(View.GONE);
                helper.getView(R.id.two).setVisibility(View.VISIBLE);

                RecyclerView mHomeRecycler = helper.getView(R.id.recycler_view);

                final LinearLayoutManager manager = new LinearLayoutManager(mContext);
                mHomeRecycler.setLayoutManager(manager);
                ImageAdapter mHomeAdapter = new ImageAdapter(mContext, R.layout.item_image);
                mHomeRecycler.setAdapter(mHomeAdapter);
                if (htmlDataBean != null && !TextUtils.isEmpty(htmlDataBean.getData().getPcDescContent())) {
                    mHomeAdapter.setNewData(getImgStr(htmlDataBean.getData().getPcDescContent().replace("\\", "")));
                }
            }
        }
    }

    /**
     * Estimates the scroll offset as position × firstChildHeight − firstChildTop, which treats
     * earlier rows as having the first visible row's height. For example, with position 0, top
     * −420 and a range of 840, the distance is 420 and the scale is 0.5. The bar alpha is 127, and
     * because 420 ≥ 840/3 the tabs and the second back icon show at alpha 0.5.
     */
    public void getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mHomeRecycler.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        int distance = (position) * itemHeight - firstVisiableChildView.getTop();
        // A negative distance fully clears the bar; the gray RGB has no visible effect because its
        // alpha is 0.
        if (distance < 0) {
            isLock = false;
            titleBar.setBackgroundColor(Color.argb(0, 144, 151, 166));
            statusBar.setBackgroundColor(Color.argb(0, 144, 151, 166));
            tv1.setAlpha(0);
            tv2.setAlpha(0);
            tv3.setAlpha(0);
            findViewById(R.id.v1).setAlpha(0);
            back2.setAlpha(0f);
            back2.setVisibility(View.GONE);
            findViewById(R.id.bottom_line).setAlpha(0);
            back1.setAlpha(1f);
        } else if (distance >= 0 && distance <= titleBarRange) {
            isLock = false;
            float scale = (float) distance / titleBarRange;
            float alpha = (255 * scale);
            titleBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            statusBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            back1.setAlpha(1f - scale);
            // Below a third of the range only the bar background and the first back icon fade, and
            // the tabs, underline and second back icon stay hidden.
            if (distance >= titleBarRange / 3) {
                tv1.setAlpha(scale);
                tv2.setAlpha(scale);
                tv3.setAlpha(scale);
                back2.setVisibility(View.VISIBLE);
                back1.setVisibility(View.GONE);
                findViewById(R.id.v1).setAlpha(scale);
                findViewById(R.id.bottom_line).setAlpha(scale);
                back2.setAlpha(scale);
                back1.setAlpha(0f);
            } else {
                tv1.setAlpha(0);
                tv2.setAlpha(0);
                tv3.setAlpha(0);
                findViewById(R.id.v1).setAlpha(0);
                back2.setAlpha(0f);
                back2.setVisibility(View.GONE);
                back1.setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_line).setAlpha(0);
            }
        } else {
            // Past the range everything is opaque, and the video is paused once until the distance
            // falls back into the range.
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            statusBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            tv1.setAlpha(1);
            tv2.setAlpha(1);
            tv3.setAlpha(1);
            findViewById(R.id.v1).setAlpha(1);
            back2.setAlpha(1f);
            findViewById(R.id.bottom_line).setAlpha(1);
            back1.setAlpha(0f);
            if (videoFragment != null) {
                if (!isLock) {
                    isLock = true;
                    videoFragment.onVideoPause();
                }
            }
        }
    }


    /**
     * The outer regex starts at an <img tag and, greedy up to the last src on the line, can cover
     * several tags in one match; the inner loop then collects every src value ending at a quote,
     * '>' or whitespace. spaceball.gif is skipped, and only the listed case-sensitive extensions
     * are kept. The first two characters are dropped, so src="//x/a.jpg" yields "x/a.jpg".
     */
    public static List<String> getImgStr(String htmlStr) {
        String img = "";
        Pattern p_image;
        Matcher m_image;
        List<String> listImgUrl = new ArrayList<>();
        String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // 得到<img />数据
            img = m_image.group();
            // 匹配<img>中的src数据
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (m.find()) {
                if (!m.group(1).endsWith("spaceball.gif")) {
                    if (m.group(1).endsWith(".png") || m.group(1).endsWith(".jpg")
                            || m.group(1).endsWith(".bmp") || m.group(1).endsWith(".tiff")
                            || m.group(1).endsWith(".gif") || m.group(1).endsWith(".pcx")
                            || m.group(1).endsWith(".tga") || m.group(1).endsWith(".exif")
                            || m.group(1).endsWith(".fpx") || m.group(1).endsWith(".svg")
                            || m.group(1).endsWith(".psd") || m.group(1).endsWith(".cdr")
                            || m.group(1).endsWith(".pcd") || m.group(1).endsWith(".raw")
                            || m.group(1).endsWith(".WMF")) {
                        listImgUrl.add(m.group(1).substring(2));
                    }
                }
            }
        }
        return listImgUrl;
    }

    /**
     * Builds two share texts, one around the item's taokouling and one around its short URL, and
     * passes them with the raw item fields to ShareActivity; bean must be loaded.
     */
    private void share() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("content", bean.getViews().getItemtitle() + "\n【原价】" + bean.getViews().getItemprice() + "\n【券后价】" + bean.getViews().getItemendprice() + "\n【节省】" + bean.getViews().getCouponmoney() + "\n\n下载" + getResources().getString(R.string.app_name) + "APP，还能省更多哦！\n---------------\n\n---------------\n长按\u5fa9制这条（" + bean.getViews().getTaokouling() + "），手机进入[淘\u2714\u5bf6]即可");
        intent.putExtra("url_content", bean.getViews().getItemtitle() + "\n【原价】" + bean.getViews().getItemprice() + "\n【券后价】" + bean.getViews().getItemendprice() + "\n【节省】" + bean.getViews().getCouponmoney() + "\n\n下载" + getResources().getString(R.string.app_name) + "APP，还能省更多哦！\n---------------\n\n---------------\n打开蓝色链接，" + bean.getViews().getShort_url() + "\uD83D\uDCF1进去[淘\u2714\u5bf6]即可");
        intent.putExtra("pic_url", bean.getViews().getItempic());
        intent.putExtra("url", bean.getViews().getShort_url());
        intent.putExtra("itemtitle", bean.getViews().getItemtitle());
        intent.putExtra("itemprice", bean.getViews().getItemprice());
        intent.putExtra("itemendprice", bean.getViews().getItemendprice());
        intent.putExtra("couponmoney", bean.getViews().getCouponmoney());
        intent.putExtra("ID", bean.getViews().getItemid());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Only an unfavorited item opened with a position extra returns result code 1 and
        // finishes. Every other case uses the default back handling.
        if (!isCollect) {
            if (-1 != getIntent().getIntExtra("position", -1)) {
                setResult(1);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_detail;
    }

}

/*
 * Shows one product's detail page and handles its buy, share and favorite actions for three item
 * sources picked from intent extras: IS_PDD, IS_JD, or the default. initData calls getInfo. The
 * detail response fills the shared bean, wires the bottom buttons, gives the two-row DetailAdapter
 * its rows and sends a second request for description HTML that later rebinds row 1. The adapter
 * reads bean and htmlDataBean directly, so bean must be set before any row is bound. Scrolling
 * drives getScollYDistance, which fades in a title bar with section tabs and pauses the video
 * once. Buying for the default source chains member_api, an optional login and authorization step,
 * an optional isUI=true detail re-fetch and goTaobao, coordinated through canGet.
 */
package com.zenlemex.zhizhu.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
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

public class DetailActivity extends BaseActivity {

    /**
     * Adapter for the outer list. Its rows are placeholders, and the content comes from bean and
     * htmlDataBean.
     */
    private DetailAdapter mHomeAdapter;
    private RecyclerView mHomeRecycler;
    private LoadingView loadingView;
    /**
     * Created only when the header row is bound for an item with a video id. Scroll and pager code
     * check for null before pausing it.
     */
    private VideoFragment videoFragment = null;
    /**
     * Source flags set once in initView. When both are true, every check that tests IS_PDD first
     * (getInfo, buy, convert) takes the PDD branch.
     */
    private boolean IS_PDD = false;
    private boolean IS_JD = false;
    /**
     * First visible row from the previous scroll callback. Tab highlighting is redone only when
     * this index changes, not on every scrolled pixel.
     */
    private int firstPosition = 0;
    /**
     * Set when a member_api response shows the account is not yet authorized. The next authorized
     * member_api response then re-fetches details with isUI=true before opening the purchase page,
     * instead of calling goTaobao at once.
     */
    private boolean canGet = false;
    /**
     * Null until the first successful detail response. The click handlers and the adapter
     * dereference it without a check, so they must only run after that response.
     */
    private DetailBean bean = null;
    /**
     * 是否收藏了
     */
    private boolean isCollect = true;
    int i = 2;

    @Override
    public void initView() {
        // Both flags default to false, which selects the default source and its endpoints.
        IS_PDD = getIntent().getBooleanExtra("IS_PDD", false);
        IS_JD = getIntent().getBooleanExtra("IS_JD", false);
        // A non-empty TYPE extra can only turn a flag on, never off. An unmatched TYPE value
        // leaves the boolean extras in effect.
        if (!TextUtils.isEmpty(getIntStr("TYPE"))) {
            if (getIntStr("TYPE").equals("pdd")) {
                IS_PDD = true;
            } else if (getIntStr("TYPE").equals("jd")) {
                IS_JD = true;
            }
        }

        // Records an analytics event for each opening of the detail screen.
        MobclickAgent.onEvent(this, "XN_COUPON_DETAIL_TIMES");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.status_bar);
        // With a transparent status bar, the placeholder view is resized to the status bar height
        // so the title bar below it does not draw under the system icons. Below KITKAT it keeps
        // its layout size and visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this)));
            view.setVisibility(View.VISIBLE);
        }
        loadingView = findViewById(R.id.loading_view);
        // Starts in the loading state. Both reload and refresh re-run getInfo, which resends the
        // same detail request built from the current flags and the ID extra.
        loadingView.loading();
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

        // Kept final because the scroll listener below reads the first visible position from this
        // same manager.
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mHomeRecycler.setLayoutManager(manager);
        mHomeAdapter = new DetailAdapter(this, R.layout.item_detail);
        mHomeRecycler.setAdapter(mHomeAdapter);

        titleBar = findViewById(R.id.top_view);


        statusBar = findViewById(R.id.status_bar);
        // Scroll distance over which the title bar goes from transparent to opaque. On KITKAT and
        // later the status bar height is added to the 280 before the dip conversion, so the fade
        // also spans the area behind the status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            titleBarRange = CommonUtil.dip2px(this, 280);
        } else {
            titleBarRange = CommonUtil.dip2px(this, CommonUtil.getStatusBarHeight(this) + 280);
        }

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);

        // Each scroll event updates the tab highlight, then recomputes the title bar transparency.
        mHomeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only positions 0, 1 and 2 have a tab indicator. Any other first-visible position
                // clears all three through setGone and highlights none.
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

                getScollYDistance();
            }
        });

        // The three tabs scroll the list to rows 0, 1 and 2. SingleClickListener is used for every
        // button here so that repeated taps are filtered by that class.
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
        // Opens MainActivity over this screen without finishing this one.
        findViewById(R.id.home_lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Resets all three tab indicators and labels to the unselected look before the scroll listener
     * highlights one.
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
     * 获取商品详情
     */
    private void getInfo() {
        // A LinkedHashMap keeps parameters in insertion order. The "do" value chooses the endpoint
        // per source, and only the PDD and JD endpoints get an "m" parameter.
        Map<String, String> map = new LinkedHashMap<>();
        if (IS_PDD) {
            map.put("do", "pddview_api");
            map.put("m", "tuike_pdd");
        } else if (IS_JD) {
            map.put("do", "jdview_api");
            map.put("m", "tuike_jd");
        } else {
            map.put("do", "views_api");
        }
        // The item id is read with getIntStr("ID"). isUI=false marks this as the screen-filling
        // request, so onResponse renders it rather than treating it as the purchase re-fetch.
        map.put("itemid", getIntStr("ID"));
        map.put("isUI", "false");
        // When request returns false, the loading view switches straight to its failure state,
        // from which reload retries.
        if (!request(map)) {
            loadingView.fail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dispatches every network result by its "do" parameter or URL: detail loads, the description
     * HTML, favorite toggles, the member check and the profile update each have their own branch.
     */
    @Override
    public void onResponse(final ResponseInfo info) {
        super.onResponse(info);
        // All three detail endpoints share one branch, and the isUI parameter separates the first
        // load from the re-fetch made during purchase.
        if (isDo(info.params, "views_api") || isDo(info.params, "pddview_api") || isDo(info.params, "jdview_api")) {//单品详情
            // isUI=true only comes from the member_api re-fetch. The fresh bean is not rendered;
            // it goes straight to goTaobao, which uses the loaded bean when the re-fetch failed.
            // canGet is reset so the next linked member_api response buys directly.
            if (isParam(info.params, "isUI", "true")) {//获取会员信息成功后的商品详情
                canGet = false;
                if (info.isRequestOk) {
                    bean = JSON.parseObject(info.content, DetailBean.class);
                }
                goTaobao();
            } else {
                // A failed first load leaves bean null, no buttons wired and the loading view in
                // its failure state.
                if (info.isRequestOk) {
                    bean = JSON.parseObject(info.content, DetailBean.class);
                    // The favorite button is wired only after a successful load because its
                    // request reads several fields from bean. The "type" value sent with it
                    // follows the same PDD-then-JD-then-default precedence as getInfo.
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
                                map.put("pic_url", bean.getViews().getItempic());
                                map.put("rate", bean.getViews().getRate());
                                if (IS_PDD) {
                                    map.put("type", "pdd");
                                } else if (IS_JD) {
                                    map.put("type", "jd");
                                } else {
                                    map.put("type", "tb");
                                }
                                request(map);
                            }
                        }
                    });
                    // The two list values are never displayed. convert chooses what to draw from
                    // the row position, so this list only fixes the row count at two.
                    List<String> list = new ArrayList<>();
                    list.add("1");
                    list.add("2");
                    mHomeAdapter.setNewData(list);
                    // Description request for the item, keyed by the raw ID extra. Its response is
                    // matched in onResponse by the URL prefix rather than by a "do" parameter.
                    request("http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?" +
                            "appKey=YOUR_APP_KEY&t=1560248888574&sign=YOUR_SIGN" +
                            "&api=mtop.taobao.detail.getdesc&data=%7b%22id%22%3a%22" +
                            getIntent().getStringExtra("ID")
                            + "%22%2c%22type%22%3a%221%22%7d", false);
                    // scview "true" means the item is already a favorite. isCollect and the icon
                    // are set together so the next shoucang_api response flips them consistently.
                    if (bean.getScview().equals("true")) {
                        isCollect = true;
                        findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc_p);
                    } else {
                        isCollect = false;
                        findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc);
                    }
                    // The share and buy buttons in the activity layout are enabled only now,
                    // because share and buy both read bean.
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
            if (info.isRequestOk) {
                htmlDataBean = JSON.parseObject(info.content, HtmlDataBean.class);
                mHomeAdapter.notifyItemChanged(1);
            } else {
                loadingView.fail();
            }
        } else if (isDo(info.params, "shoucang_api")) {//收藏
            if (info.isRequestOk) {
                if (isCollect) {
                    MobclickAgent.onEvent(this, "XN_COUPON_UNFAVORITE_TIMES");
                    findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc);
                    // Grows the icon from 0 to 22dp over one second. The overshoot interpolator
                    // briefly makes it larger than 22dp before it settles.
                    ValueAnimator animator = ValueAnimator.ofInt(0, CommonUtil.dip2px(this, 22));
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.setDuration(1000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams layoutParams = findViewById(R.id.collect).getLayoutParams();
                            layoutParams.height = (int) animation.getAnimatedValue();
                            layoutParams.width = (int) animation.getAnimatedValue();
                            findViewById(R.id.collect).setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                } else {
                    MobclickAgent.onEvent(this, "XN_COUPON_FAVORITE_TIMES");
                    findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc_p);
                    ValueAnimator animator = ValueAnimator.ofInt(0, CommonUtil.dip2px(this, 22));
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.setDuration(1000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams layoutParams = findViewById(R.id.collect).getLayoutParams();
                            layoutParams.height = (int) animation.getAnimatedValue();
                            layoutParams.width = (int) animation.getAnimatedValue();
                            findViewById(R.id.collect).setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                }
                // Flipped only after a successful response, so a failed toggle leaves the icon and
                // onBackPressed's result unchanged.
                isCollect = !isCollect;
            }
        } else if (isDo(info.params, "member_api")) {
            // The member_api response is saved through LoginStorage before it is parsed, so the
            // stored login data reflects the latest server state even when authorization is still
            // missing.
            if (info.isRequestOk) {
                LoginStorage.save(this, info.content);
                final LoginBean loginBean = JSON.parseObject(info.content, LoginBean.class);
                // taobao_sign "1" means the account is already authorized. If an authorization
                // round was started earlier (canGet), details are fetched again with isUI=true and
                // goTaobao runs from that response. Otherwise goTaobao runs now with the bean
                // already loaded.
                if (isEqual("1", loginBean.getTaobao_sign())) {
                    if (canGet) {
                        Map<String, String> map1 = new LinkedHashMap<>();
                        map1.put("do", "views_api");
                        map1.put("itemid", getIntStr("ID"));
                        map1.put("isUI", "true");
                        request(map1);
                    } else {
                        goTaobao();
                    }
                    dismissDialog();
                } else {
                    // canGet is set before the login prompt, so even if authorization finishes in
                    // TaobaoAothActivity, the next buy tap goes through the re-fetch path.
                    canGet = true;
                    AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int loginResult, String openId, String nick) {
                            Session session = AlibcLogin.getInstance().getSession();
                            // The authorize URL carries the member's userid as the state value.
                            // Building it reads loginBean.getMember(), which comes from the
                            // member_api response captured as final above.
                            String url = "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_CLIENT_ID&" +
                                    "redirect_uri=http://api.example/authorization/session.php&state=" + loginBean.getMember().getUserid()
                                    + "&view=wap";
                            // Sends the login session's nick, open id, access token, sid and
                            // avatar to update_info_api, then opens the authorize page. The update
                            // response is handled in its own branch.
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "taobao_sign");
                            map.put("nick", nick);
                            map.put("open_id", openId);
                            map.put("top_access_token", session.topAccessToken);
                            map.put("open_sid", session.openSid);
                            map.put("avatar_url", session.avatarUrl);
                            map.put("do", "update_info_api");
                            request(map);
                            dismissDialog();
                            Intent intent = new Intent(DetailActivity.this, TaobaoAothActivity.class);
                            intent.putExtra("URL", url);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            showToast(msg);
                            dismissDialog();
                        }
                    });
                }
            } else {
                // A failed member check only closes the progress dialog and shows nothing else.
                dismissDialog();
            }
        } else if (isDo(info.params, "update_info_api")) {
            if (info.isRequestOk) {
                try {
                    LoginBean loginBean = JSON.parseObject(info.content, LoginBean.class);
                    if (loginBean.getStatus().equals("1")) {
                    }
                } catch (Exception e) {
                }
            }
        }

    }


    /**
     * Every purchase path first requires isLogin(true) to pass. PDD opens its app or a web page
     * directly, JD hands url1 to the Kepler SDK, and the default source first asks the server for
     * membership state through member_api.
     */
    private void buy() {
        if (isLogin(true)) {
            if (IS_PDD) {
                // The installed-app check picks the PDD deep link. Without the app, url1 is opened
                // in WebActivity with a title bar.
                if (CommonUtil.isInStall(this, "com.xunmeng.pinduoduo")) {
                    if (!TextUtils.isEmpty(bean.getViews().getUrl1())) {
                        // The part of url1 after its first "goods_id=" becomes the goods_id of the
                        // deep link. An empty url1 does nothing when the app is installed.
                        String[] urlParts = bean.getViews().getUrl1().split("goods_id=");
                        Intent intent6 = new Intent(Intent.ACTION_VIEW, Uri.parse("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=" + urlParts[1]));
                        startActivity(intent6);
                    }
                } else {
                    Intent intent6 = new Intent(this, WebActivity.class);
                    intent6.putExtra("TITLE", "拼多多");
                    intent6.putExtra("URL", bean.getViews().getUrl1());
                    intent6.putExtra("TITLEBAR", true);
                    startActivity(intent6);
                }
            } else if (IS_JD) {
                KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
                // The task handle is kept so the callback can cancel it when status is 1, and it
                // is cleared for any other status.
                mKelperTask = KeplerApiManager.getWebViewService()
                        .openAppWebViewPage(this, bean.getViews().getUrl1(), keplerAttachParameter, new OpenAppAction() {
                            @Override
                            public void onStatus(final int status, String url) {
                                // The SDK callback is moved to the UI thread because it dismisses
                                // a dialog, shows toasts and starts activities.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (status == 1) {
                                            if (mKelperTask != null) {
                                                mKelperTask.setCancel(true);
                                            }
                                            dismissDialog();
                                        } else {
                                            mKelperTask = null;
                                            dismissDialog();
                                        }
                                        // Statuses 3 and 4 both fall back to opening url1 in
                                        // WebActivity, status 2 shows a toast with the code, and
                                        // any other status only dismisses the dialog.
                                        if (status == 3) {
                                            Intent intent6 = new Intent(DetailActivity.this, WebActivity.class);
                                            intent6.putExtra("TITLE", "京东");
                                            intent6.putExtra("URL", bean.getViews().getUrl1());
                                            intent6.putExtra("TITLEBAR", true);
                                            startActivity(intent6);
                                        } else if (status == 4) {
                                            Intent intent6 = new Intent(DetailActivity.this, WebActivity.class);
                                            intent6.putExtra("TITLE", "京东");
                                            intent6.putExtra("URL", bean.getViews().getUrl1());
                                            intent6.putExtra("TITLEBAR", true);
                                            startActivity(intent6);
                                        } else if (status == 2) {
                                            Toast.makeText(DetailActivity.this, "呼起协议异常 ,code=" + status, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
            } else {
                // The dialog opened here is closed by the member_api branch of onResponse, or
                // right away when the request cannot be sent.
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
     * Opens the coupon URL from bean, either natively through the Alibc trade SDK when the package
     * com.taobao.taobao is installed, or in WebActivity otherwise. It is reached from the
     * member_api branch or from the isUI=true re-fetch.
     */
    public void goTaobao() {
        MobclickAgent.onEvent(this, "XN_COUPON_GET_TIMES");
        if (Util.checkApkExist(this, "com.taobao.taobao")) {
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            alibcShowParams.setOpenType(OpenType.Native);
            alibcShowParams.setClientType("taobao");
            alibcShowParams.setBackUrl("alisdk://");
            // AlibcNativeFailModeNONE is passed as the native-open failure mode, so no fallback
            // mode is requested from the SDK.
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);

            // Only the pid stored in SharePreUtil is set on the taoke parameters; the other three
            // constructor values are empty.
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
            alibcTaokeParams.setPid(SharePreUtil.getInstance(this).getUrlPid());
            HashMap<String, String> exParams = new HashMap<>();
            AlibcTrade.openByUrl(this,
                    "",
                    bean.getViews().getCouponurl(),
                    null,
                    new WebViewClient(),
                    new WebChromeClient(),
                    alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                            // Every failure is logged, but only code -1 is shown to the user as a
                            // toast.
                            if (code == -1) {
                                Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Intent intent6 = new Intent(DetailActivity.this, WebActivity.class);
            intent6.putExtra("TITLE", "优惠券");
            intent6.putExtra("URL", bean.getViews().getCouponurl());
            intent6.putExtra("TITLEBAR", true);
            startActivity(intent6);
        }
    }

    /**
     * 动态获取recyclerView的滑动距离 (即获取Y轴滑轴距离)
     */
    public void getScollYDistance() {
        // Approximates the scroll offset from the first visible row alone: rows above it are
        // assumed to have its height. This holds for row 0, where only its top matters, but can be
        // off once row 1 is first.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mHomeRecycler.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        // Example: row 0 first with its top at -300px gives 0 * height - (-300) = 300. Row 1 of
        // height 2000 with top -100 gives 2000 + 100 = 2100.
        int distance = (position) * itemHeight - firstVisiableChildView.getTop();
        // A negative distance happens only when the first row's top lies below the list's top
        // edge. The title bar is then fully transparent and only back1 shows.
        if (distance < 0) {
            isLock = false;
            titleBar.setBackgroundColor(Color.argb(0, 144, 151, 166));
            statusBar.setBackgroundColor(Color.argb(0, 144, 151, 166));
            tv1.setAlpha(0);
            tv2.setAlpha(0);
            tv3.setAlpha(0);
            findViewById(R.id.v1).setAlpha(0);
            back2.setAlpha(0);
            back2.setVisibility(View.GONE);

            findViewById(R.id.bottom_line).setAlpha(0);
            back1.setAlpha(1);
        } else if (distance >= 0 && distance <= titleBarRange) {
            isLock = false;
            float scale = (float) distance / titleBarRange;
            titleBar.setBackgroundColor(Color.argb((int) (255 * scale), 255, 255, 255));
            statusBar.setBackgroundColor(Color.argb((int) (255 * scale), 255, 255, 255));
            back1.setAlpha(1 - scale);
            // The tabs and back2 appear only from one third of the range. With range 600 that is
            // distance 200, where they start at alpha about 0.33 and back1 is hidden.
            if (distance >= titleBarRange / 3) {
                tv1.setAlpha(scale);
                tv2.setAlpha(scale);
                tv3.setAlpha(scale);
                back2.setVisibility(View.VISIBLE);
                back1.setVisibility(View.GONE);

                findViewById(R.id.v1).setAlpha(scale);
                findViewById(R.id.bottom_line).setAlpha(scale);
                back2.setAlpha(scale);
                back1.setAlpha(0);
            } else {
                tv1.setAlpha(0);
                tv2.setAlpha(0);
                tv3.setAlpha(0);
                findViewById(R.id.v1).setAlpha(0);
                back2.setAlpha(0);
                back2.setVisibility(View.GONE);
                back1.setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_line).setAlpha(0);
            }
        } else {
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            statusBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            tv1.setAlpha(1);
            tv2.setAlpha(1);
            tv3.setAlpha(1);
            findViewById(R.id.v1).setAlpha(1);
            back2.setAlpha(1);
            findViewById(R.id.bottom_line).setAlpha(1);
            back1.setAlpha(0);
            if (videoFragment != null) {
                //暂停播放
                if (!isLock) {
                    isLock = true;
                    videoFragment.onVideoPause();
                }
            }
        }

    }

    /**
     * Title bar views set up in initView and updated on every scroll by getScollYDistance.
     */
    private ImageView back1;
    private ImageView back2;
    private RelativeLayout titleBar;
    private View statusBar;
    /**
     * Pixel distance from initView that maps scroll offset 0..titleBarRange onto bar alpha 0..255.
     */
    private int titleBarRange;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;

    /**
     * Collects image paths from description HTML. The first pattern finds each img tag, the second
     * takes the src value inside it, and only values ending in one of the listed extensions are
     * kept, with spaceball.gif always excluded. Returns an empty list when nothing matches.
     */
    public static List<String> getImgStr(String htmlStr) {
        List<String> pics = new ArrayList<>();

        Pattern p_image;
        Matcher m_image;
        // The greedy ".*" can let one match run from an earlier img tag to a later '>' on the same
        // line. The inner loop therefore scans every src inside each match rather than only the
        // first.
        String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        p_image = Pattern.compile
                (regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        // Group 1 is the src value without an opening double quote, ending before the next quote,
        // '>' or whitespace.
        String patternStr = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";

        while (m_image.find()) {
            String quote = m_image.group();

            Pattern p = Pattern
                    .compile(patternStr);

            Matcher m = p.matcher(quote);

            while (m.find()) {

                // skip placeholder images and anything that is not an image file
                if (m.group(1).endsWith("spaceball.gif") || !(m.group(1).endsWith(".png") || m.group(1).endsWith(".jpg") ||
                        m.group(1).endsWith(".bmp") || m.group(1).endsWith(".tiff") ||
                        m.group(1).endsWith(".gif") || m.group(1).endsWith(".pcx") || m.group(1).endsWith(".tga") ||
                        m.group(1).endsWith(".exif") || m.group(1).endsWith(".fpx") || m.group(1).endsWith(".svg")
                        || m.group(1).endsWith(".psd") ||
                        m.group(1).endsWith(".cdr") || m.group(1).endsWith(".pcd") || m.group(1).endsWith(".raw") ||
                        m.group(1).endsWith(".WMF"))) {
                    continue;
                }


                // The first two characters of every kept value are removed. For example
                // "abimg/x.jpg" becomes "img/x.jpg", so values shorter than two characters would
                // throw here.
                pics.add(m.group(1).substring(2));


            }

        }

        return pics;
    }

    /**
     * 分享
     */
    private void share() {
        // Builds the ShareActivity extras from bean. PDD and JD share the server text wenan and
        // url2, while the default source composes two texts itself.
        Intent intent = new Intent(this, ShareActivity.class);
        // Both the PDD and the JD source set the IS_PDD extra here.
        if (IS_PDD || IS_JD) {
            intent.putExtra("content", bean.getViews().getWenan());
            intent.putExtra("url", bean.getViews().getUrl2());
            intent.putExtra("IS_PDD", true);
        } else {
            // shoptype "1" sends IS_TM; any other value sends IS_TB.
            if (bean.getViews().getShoptype().equals("1")) {
                intent.putExtra("IS_TM", true);
            } else {
                intent.putExtra("IS_TB", true);
            }
            intent.putExtra("url", bean.getViews().getShort_url());
            // "content" embeds the taokouling value, while "url_content" below embeds short_url
            // instead. Both texts use the same title, price and coupon lines.
            intent.putExtra("content", bean.getViews().getItemtitle()
                    + "\n【原价】" + bean.getViews().getItemprice()
                    + "\n【券后价】" + bean.getViews().getItemendprice()
                    + "\n【节省】" + bean.getViews().getCouponmoney()
                    + "\n\n下载" + getResources().getString(R.string.app_name) + "APP，还能省更多哦！"
                    + "\n---------------"
                    + "\n\n"
                    + "---------------"
                    + "\n长按\u5fa9制这条（" + bean.getViews().getTaokouling() + "），手机进入[淘✔\u5bf6]即可");
            intent.putExtra("url_content", bean.getViews().getItemtitle()
                    + "\n【原价】" + bean.getViews().getItemprice()
                    + "\n【券后价】" + bean.getViews().getItemendprice()
                    + "\n【节省】" + bean.getViews().getCouponmoney()
                    + "\n\n下载" + getResources().getString(R.string.app_name) + "APP，还能省更多哦！"
                    + "\n---------------"
                    + "\n\n"
                    + "---------------"
                    + "\n打开蓝色链接，" + bean.getViews().getShort_url()
                    + "📱进去[淘✔\u5bf6]即可");
        }

        // These extras are sent for every source, after the source-specific text.
        intent.putExtra("pic_url", bean.getViews().getItempic());
        intent.putExtra("itemtitle", bean.getViews().getItemtitle());
        intent.putExtra("itemprice", bean.getViews().getItemprice());
        intent.putExtra("itemendprice", bean.getViews().getItemendprice());
        intent.putExtra("couponmoney", bean.getViews().getCouponmoney());
        intent.putExtra("ID", bean.getViews().getItemid());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Result 1, with the caller's "position" extra, is returned only when the item is
        // uncollected at exit and the caller passed that extra. -1 means the extra was not passed.
        if (!isCollect) {
            if (-1 != getIntent().getIntExtra("position", -1)) {
                setResult(1, getIntent());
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

    /**
     * Set by the description response. Until it arrives, row 1 for the default source binds with
     * no images.
     */
    private HtmlDataBean htmlDataBean = null;

    /**
     * Two-row adapter where the row position, not the item value, picks the content. Row 0 is the
     * header with prices, coupon, title, pager and buttons; row 1 is the image description list.
     * Every row reads the activity's bean.
     */
    public class DetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private Activity mContext;

        public DetailAdapter(Activity context, int layoutResId) {
            super(layoutResId);
            this.mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            // Any exception while binding the header, such as a missing field in bean or an
            // unparsable price, ends in the catch below, which shows the no-result state with the
            // off-shelf message.
            if (holder.getLayoutPosition() == 0) {
                try {
                    TextView itemprice = holder.getView(R.id.itemprice);

                    final ViewPager mViewPager = holder.getView(R.id.view_pager);
                    itemprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // setFlags replaces the whole flag set, so after this line the original price
                    // is drawn struck through and anti-aliased.
                    itemprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.getView(R.id.one).setVisibility(View.VISIBLE);
                    holder.getView(R.id.two).setVisibility(View.GONE);
                    CommonUtil.setTextBold((TextView) holder.getView(R.id.itemendprice));
                    holder.getView(R.id.buy).setVisibility(View.VISIBLE);
                    // Also shows the activity-level buy button, not only the one inside this row.
                    findViewById(R.id.buy).setVisibility(View.VISIBLE);

                    // The PDD and JD sources always show a coupon line, using "0" when the amount
                    // is empty. The default source shows one only when both the amount and the end
                    // time are present.
                    if (IS_JD || IS_PDD) {
                        String mon;
                        if (TextUtils.isEmpty(bean.getViews().getCouponmoney())) {
                            mon = "0";
                        } else {
                            mon = bean.getViews().getCouponmoney();
                        }
                        SpannableString spannableString = null;
                        // When the end time equals this sentinel string, only the amount is shown
                        // and no validity line is added.
                        if (bean.getViews().getCoupon_end_time().equals("1970-01-01 08:00:00")) {
                            spannableString = new SpannableString(mon + "元优惠券");
                        } else {
                            spannableString = new SpannableString(mon + "元优惠券\n有效期至：" + bean.getViews().getCoupon_end_time().replace("1970-01-01 08:00:00", "---"));
                        }
                        TextAppearanceSpan sizeSpan = new TextAppearanceSpan(mContext, R.style.size_20);
                        // The larger style covers the amount plus the 4-character "元优惠券" suffix.
                        // For mon "5" that is characters 0 to 5, so "5元优惠券" is enlarged and the
                        // date line is not.
                        spannableString.setSpan(sizeSpan, 0, mon.length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.setText(R.id.couponmoney, spannableString);
                    } else if (!TextUtils.isEmpty(bean.getViews().getCouponmoney())
                            && !TextUtils.isEmpty(bean.getViews().getCouponendtime())) {

                        // Times without a ':' are passed through DateTimeAndroidUtil.times and
                        // written back into bean. Values that already contain ':' are left as they
                        // are.
                        if (!TextUtils.isEmpty(bean.getViews().getCouponstarttime())
                                && !bean.getViews().getCouponstarttime().contains(":")) {
                            bean.getViews().setCouponstarttime(DateTimeAndroidUtil.times(bean.getViews().getCouponstarttime()));
                        }
                        if (!bean.getViews().getCouponendtime().contains(":")) {
                            bean.getViews().setCouponendtime(DateTimeAndroidUtil.times(bean.getViews().getCouponendtime()));
                        }

                        // Never reached for JD, since the JD case is handled by the first branch;
                        // the default source goes to the else below.
                        if (IS_JD) {
                            SpannableString spannableString = new SpannableString(bean.getViews().getCouponmoney() + "元优惠券\n有效期至：" + bean.getViews().getCoupon_end_time().replace("1970-01-01 08:00:00", "---"));
                            TextAppearanceSpan sizeSpan = new TextAppearanceSpan(mContext, R.style.size_20);
                            spannableString.setSpan(sizeSpan, 0, bean.getViews().getCouponmoney().length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            holder.setText(R.id.couponmoney, spannableString);
                        } else {
                            // With a start time the line shows a range from start to end; without
                            // one it shows only the end time.
                            if (!TextUtils.isEmpty(bean.getViews().getCouponstarttime())) {
                                SpannableString spannableString = new SpannableString(bean.getViews().getCouponmoney() + "元优惠券\n使用时间：" + bean.getViews().getCouponstarttime() + "-" + bean.getViews().getCouponendtime());
                                TextAppearanceSpan sizeSpan = new TextAppearanceSpan(mContext, R.style.size_20);
                                spannableString.setSpan(sizeSpan, 0, bean.getViews().getCouponmoney().length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                holder.setText(R.id.couponmoney, spannableString);
                            } else {
                                SpannableString spannableString = new SpannableString(bean.getViews().getCouponmoney() + "元优惠券\n有效期至：" + bean.getViews().getCouponendtime().replace("1970-01-01 08:00:00", "---"));
                                TextAppearanceSpan sizeSpan = new TextAppearanceSpan(mContext, R.style.size_20);
                                spannableString.setSpan(sizeSpan, 0, bean.getViews().getCouponmoney().length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                holder.setText(R.id.couponmoney, spannableString);
                            }
                        }
                    }

                    // An original price of "0" is replaced by coupon plus final price. For example
                    // coupon "10" and final "19.9" give 29.9, formatted with "#.00" as "29.90".
                    String price = bean.getViews().getItemprice();
                    if (price.equals("0")) {
                        float a = Float.parseFloat(bean.getViews().getCouponmoney()) + Float.parseFloat(bean.getViews().getItemendprice());
                        DecimalFormat df = new DecimalFormat("#.00");

                        price = df.format(a);
                    }
                    TextView itemtitle = (TextView) holder.getView(R.id.itemtitle);
                    // Without a shoptype no source icon is added to the title. With one, the icon
                    // is chosen by source, and for the default source by shoptype "1" or not.
                    if (!TextUtils.isEmpty(bean.getViews().getShoptype())) {
                        Bitmap TM = null;
                        if (IS_PDD) {
                            TM = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.pdd_png);
                        } else if (IS_JD) {
                            TM = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.jd_png);
                        } else {
                            if (bean.getViews().getShoptype().equals("1")) {
                                TM = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.detail_tm);
                            } else {
                                TM = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.detail_tb);
                            }
                        }
                        // The bitmap is scaled to a square one text line high. It replaces the 4
                        // placeholder characters "icon", so the text itself never shows.
                        ImageSpan imgSpan = new ImageSpan(getApplicationContext(), TM);
                        imgSpan.getDrawable().setBounds(0, 0
                                , itemtitle.getLineHeight()
                                , itemtitle.getLineHeight());
                        SpannableString ss1 = new SpannableString("icon");
                        ss1.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemtitle.append(ss1);
                    }
                    // append adds to whatever the TextView already holds, so the icon comes before
                    // the title.
                    itemtitle.append(bean.getViews().getItemtitle());


                    holder.setText(R.id.itemprice, "原价¥" + price)
                            .setText(R.id.itemendprice, bean.getViews().getItemendprice())
                            .setText(R.id.tkmoney, "预估收益 ¥" + bean.getViews().getTkmoney());

                    // An empty sales count clears the field rather than showing the "已售" prefix
                    // alone.
                    if (TextUtils.isEmpty(bean.getViews().getItemsale())) {
                        holder.setText(R.id.itemsale, "");
                    } else {
                        holder.setText(R.id.itemsale, "已售" + bean.getViews().getItemsale());
                    }

                    // These buttons inside the header row call the same buy and share as the
                    // activity's bottom buttons.
                    holder.getView(R.id.buy).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            buy();
                        }
                    });

                    holder.getView(R.id.share).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            share();
                        }
                    });
                    // Page order matters: when a video exists it is page 0 and the images are page
                    // 1. The tab buttons and onPageSelected rely on that order.
                    final List<Fragment> fragments = new ArrayList<>();
                    holder.getView(R.id.has_video).setVisibility(View.GONE);
                    // A video id of "0" counts as no video. In that case the video tabs stay
                    // hidden and the pager holds only the image page.
                    if (!TextUtils.isEmpty(bean.getViews().getVideoid())
                            && !bean.getViews().getVideoid().equals("0")) {
                        holder.getView(R.id.has_video).setVisibility(View.VISIBLE);
                        // Stored in the activity field so scrolling past the header can pause it
                        // through getScollYDistance.
                        videoFragment = new VideoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("VIDEO_ID", bean.getViews().getVideoid());
                        videoFragment.setArguments(bundle);
                        fragments.add(videoFragment);
                        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // Leaving page 0 pauses the video; returning to it does not resume
                                // playback.
                                if (i != 0 && videoFragment != null) {
                                    //暂停播放
                                    videoFragment.onVideoPause();
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });

                        // The two labels swap colors and backgrounds to mark the chosen page, then
                        // move the pager to page 0 (video) or page 1 (images).
                        final TextView toVideo = (TextView) holder.getView(R.id.to_video);
                        final TextView toPicture = (TextView) holder.getView(R.id.to_picture);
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

                    // PDD and JD take images from itempic5. The default source uses small_images
                    // and falls back to the single itempic when that list is null or empty, so the
                    // image page always has at least one entry for it.
                    final List<LbadBean> lbadBeans = new ArrayList<>();
                    if (IS_PDD) {
                        for (String url : bean.getViews().getItempic5()) {
                            LbadBean lbadBean = new LbadBean();
                            lbadBean.setPic(url);
                            lbadBeans.add(lbadBean);
                        }
                    } else if (IS_JD) {
                        for (String url : bean.getViews().getItempic5()) {
                            LbadBean lbadBean = new LbadBean();
                            lbadBean.setPic(url);
                            lbadBeans.add(lbadBean);
                        }
                    } else {
                        if (bean.getViews().getSmall_images().getString() == null) {
                            LbadBean lbadBean = new LbadBean();
                            lbadBean.setPic(bean.getViews().getItempic());
                            lbadBeans.add(lbadBean);
                        } else {
                            if (bean.getViews().getSmall_images().getString().size() > 0) {
                                for (String url : bean.getViews().getSmall_images().getString()) {
                                    LbadBean lbadBean = new LbadBean();
                                    lbadBean.setPic(url);
                                    lbadBeans.add(lbadBean);
                                }
                            } else {
                                LbadBean lbadBean = new LbadBean();
                                lbadBean.setPic(bean.getViews().getItempic());
                                lbadBeans.add(lbadBean);
                            }
                        }
                    }
                    fragments.add(new ViewpagerFragment(lbadBeans));

                    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
                    mViewPager.setAdapter(adapter);
                    // A limit of 2 keeps both pages alive, so the video fragment is not recreated
                    // when switching to the images and back.
                    mViewPager.setOffscreenPageLimit(2);
                    adapter.notifyDataSetChanged();

                    // The loading overlay is removed only after the header binds without an
                    // exception. A failure instead leaves the off-shelf message.
                    loadingView.finish();
                    if (!SharePreUtil.getInstance(DetailActivity.this).getIsHelp()) {


                    }
                } catch (Exception e) {
                    // Any exception in the header lands here, including a null bean field.
                    loadingView.noResultHasText("商品已下架");
                }

            } else if (holder.getLayoutPosition() == 1) {
                // Row 1 hides the header block and shows the image list, creating a fresh
                // ImageAdapter on every bind.
                holder.getView(R.id.one).setVisibility(View.GONE);
                holder.getView(R.id.two).setVisibility(View.VISIBLE);
                RecyclerView recycler = holder.getView(R.id.recycler_view);
                recycler.setLayoutManager(new LinearLayoutManager(mContext));
                ImageAdapter mAdapter = new ImageAdapter(mContext, R.layout.item_image);
                recycler.setAdapter(mAdapter);
                // PDD and JD reuse itempic5 for the description, while the default source extracts
                // image paths from the description HTML.
                if (IS_PDD) {
                    mAdapter.setNewData(bean.getViews().getItempic5());
                } else if (IS_JD) {
                    mAdapter.setNewData(bean.getViews().getItempic5());
                } else {
                    if (htmlDataBean != null) {
                        if (!TextUtils.isEmpty(htmlDataBean.getData().getPcDescContent())) {
                            // Backslashes are removed before matching so that escaped quotes in
                            // the HTML become plain quotes for getImgStr's patterns.
                            mAdapter.setNewData(getImgStr(htmlDataBean.getData().getPcDescContent().replace("\\", "")));
                        }
                    }


                }
            }
        }
    }

    /**
     * Handle of the running Kepler page-open task. The JD callback cancels it on status 1 and
     * clears it for every other status.
     */
    private KelperTask mKelperTask = null;

    /**
     * True while the title bar is fully opaque and the video has already been paused for this
     * pass. Any distance at or below titleBarRange resets it.
     */
    private boolean isLock = false;
}

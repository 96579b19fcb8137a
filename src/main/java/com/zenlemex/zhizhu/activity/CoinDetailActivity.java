/*
 * Shows one product's detail page as a two-row RecyclerView: row 0 holds price, title and a
 * video/picture pager, and row 1 holds description images pulled out of HTML. initData sends a
 * "views_api" request, and onResponse parses the DetailBean, gives the adapter two rows and fires
 * a second request whose HTML fills row 1. The claim flow chains requests through onResponse:
 * confirm dialog, then "member_api", then either Taobao login plus authorization or
 * "update_info_api" with type tlj_url, whose reply supplies couponurl for goTaobao. Scrolling
 * drives a title bar that fades from transparent to white and highlights one of three tabs. The
 * fields bean, canGet, isCollect, couponurl and htmlDataBean are shared between these response
 * branches, so their order of arrival matters.
 */
package com.zenlemex.zhizhu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenlemex.zhizhu.bean.BaseBean;
import com.zenlemex.zhizhu.bean.DetailBean;
import com.zenlemex.zhizhu.bean.HtmlDataBean;
import com.zenlemex.zhizhu.bean.LbadBean;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.fragment.VideoFragment;
import com.zenlemex.zhizhu.fragment.ViewpagerFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.util.Util;
import com.zenlemex.zhizhu.widget.ConfirmDialog;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品详情
 */
public class CoinDetailActivity extends BaseActivity {

    private LoadingView loadingView;
    private RecyclerView mHomeRecycler;
    private DetailAdapter mHomeAdapter;

    private ImageView back1, back2;
    /**
     * Set each time row 0 binds a video page, so getScollYDistance and the pager listener pause
     * the most recently created fragment; stays null when the item has no video.
     */
    private VideoFragment videoFragment = null;

    /**
     * Last first-visible position seen by the scroll listener, so the tabs are restyled only when
     * that position changes rather than on every scroll event.
     */
    private int firstPosition = 0; // 第一个可见的ITEM
    private DetailBean bean = null;
    /**
     * Starts true and is overwritten from getScview() on each successful detail load; a successful
     * "shoucang_api" reply flips it, and onBackPressed reads it to pick the result.
     */
    private boolean isCollect = true;
    /**
     * Set true just before the Taobao login dialog opens; while true, a later signed-in
     * "member_api" reply reloads the detail with isUI instead of asking for the coupon link.
     */
    private boolean canGet = false;

    /**
     * Filled from the message of a successful non-sign "update_info_api" reply and read by
     * goTaobao right after, both in the app branch and the WebActivity fallback.
     */
    String couponurl = "";

    /**
     * Stays null until the description request succeeds; row 1 only fills its image list and
     * finishes the loading view once this is set.
     */
    private HtmlDataBean htmlDataBean = null;

    @Override
    public int getRootViewId() {
        return R.layout.activity_detail_coin;
    }

    @Override
    public void initView() {
        // On API 19 and later the status_bar spacer is sized to the real status bar height and
        // shown, so the translucent bar does not overlap the title views.
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.status_bar);
        int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            view.setLayoutParams(new RelativeLayout.
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this)));
            view.setVisibility(View.VISIBLE);
        }
        loadingView = findViewById(R.id.loading_view);
        // The loading view stays up until row 1 binds with description data; both reload and
        // pull-to-refresh repeat the whole getInfo request.
        loadingView.loading();
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onReload() {
                getInfo();// 重新加载
            }

            @Override
            public void onRefresh() {
                getInfo();// 下拉刷新
            }
        });

        mHomeRecycler = findViewById(R.id.recycler_view);
        back1 = findViewById(R.id.iv_back1);
        back2 = findViewById(R.id.iv_back2);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mHomeRecycler.setLayoutManager(manager);
        // One shared item layout serves both rows; convert chooses what to show by layout
        // position, not by the item string.
        mHomeAdapter = new DetailAdapter(this, R.layout.item_detail);
        mHomeRecycler.setAdapter(mHomeAdapter);
        titleBar = findViewById(R.id.top_view);
        statusBar = findViewById(R.id.status_bar);

        // titleBarRange is the scroll distance, in pixels, over which the title bar fades in; from
        // KitKat on the status bar height is added to the 280 before conversion.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            titleBarRange = CommonUtil.dip2px(this, 280);
        } else {
            titleBarRange = CommonUtil.dip2px(this, 280 + CommonUtil.getStatusBarHeight(this));
        }
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);

        mHomeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tab highlight follows the first visible row: 0 marks tv1, 1 marks tv2, 2 marks
                // tv3, after setGone clears all three.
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
                // Runs on every scroll event, not just on position changes, so the fade tracks
                // each pixel of movement.
                getScollYDistance();
            }
        });

        /**
         * 点击标题跳转对应位置
         */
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

        // Starts MainActivity on top without finishing this page.
        findViewById(R.id.home_lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(CoinDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Clears every tab marker and greys every tab title; callers then highlight exactly one.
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
     * 获取详情信息
     */
    private void getInfo() {
        // Only "do" and the item id from getIntStr("ID") are sent; the reply comes back through
        // onResponse under "views_api".
        Map<String, String> mPrams = new LinkedHashMap<>();
        mPrams.put("do", "views_api");
        mPrams.put("itemid", getIntStr("ID"));

        // When request returns false no reply will arrive, so failure is shown at once instead of
        // leaving the spinner up.
        if (!request(mPrams)) {
            loadingView.fail();
        }
    }

    /**
     * Routes each reply by its "do" parameter, except the description reply, which has no such
     * parameter and is matched by its URL prefix.
     */
    @Override
    public void onResponse(ResponseInfo response) {
        super.onResponse(response);
        if (isDo(response.params, "views_api")) {
            // The "isUI" variant is the detail request sent after Taobao sign-in. It clears canGet
            // and asks again at once, so the coupon link comes from tlj_url. A failed reply keeps
            // the loaded bean.
            if (isParam(response.params, "isUI", "true")) {
                canGet = false;
                if (response.isRequestOk) {
                    bean = JSON.parseObject(response.content, DetailBean.class);
                }
                getBuy();


            } else {
                if (response.isRequestOk) {
                    bean = JSON.parseObject(response.content, DetailBean.class);

                    //收藏
                    findViewById(R.id.collect_lay).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            // The handler reads bean when clicked, so it sends the fields of
                            // whichever detail was loaded last; the reply toggles the icon in the
                            // "shoucang_api" branch.
                            Map<String, String> mPrams = new LinkedHashMap<>();
                            mPrams.put("do", "shoucang_api");
                            mPrams.put("itemid", bean.getViews().getItemid());
                            mPrams.put("title", bean.getViews().getItemtitle());
                            mPrams.put("itemprice", bean.getViews().getItemprice());
                            mPrams.put("itemendprice", bean.getViews().getItemendprice());
                            mPrams.put("couponmoney", bean.getViews().getCouponmoney());
                            mPrams.put("itemsale", bean.getViews().getItemsale());
                            mPrams.put("pic_url", bean.getViews().getItempic());
                            mPrams.put("rate", bean.getViews().getRate());
                            mPrams.put("tlk", bean.getViews().getTaokouling());
                            request(mPrams);
                        }
                    });

                    // The two strings only create two rows; convert ignores their values and binds
                    // row 0 as the header and row 1 as the description.
                    List<String> stringList = new ArrayList<>();
                    stringList.add("1");
                    stringList.add("2");
                    mHomeAdapter.setNewData(stringList);

                    request("http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?appKey=YOUR_APP_KEY&t=1560248888574&sign=YOUR_SIGN&api=mtop.taobao.detail.getdesc&data=%7b%22id%22%3a%22"
                            + bean.getViews().getItemid()
                            + "%22%2c%22type%22%3a%221%22%7d", false);

                    // A scview of "true" means already collected, shown with the pressed icon; any
                    // other value shows the plain icon and clears isCollect.
                    if (bean.getScview().equals("true")) {
                        isCollect = true;
                        findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc_p);
                    } else {
                        isCollect = false;
                        findViewById(R.id.collect).setBackgroundResource(R.drawable.yhqxq_icon_sc);
                    }

                    // Share and buy in the bottom bar are wired here, after a successful load, so
                    // their handlers can read bean.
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

        } else if (response.url.startsWith("http://h5api.m")) {//取在详情页中显示的图片
            if (response.isRequestOk) {
                // After parsing, only row 1 is rebound, which is where the image list is filled
                // and the loading view finished.
                htmlDataBean = JSON.parseObject(response.content, HtmlDataBean.class);
                mHomeAdapter.notifyItemChanged(1);
            } else {
                loadingView.fail();
            }
        } else if (isDo(response.params, "shoucang_api")) {
            if (response.isRequestOk) {
                // The collected flag and its icon flip only on a successful response. A failed
                // request leaves them unchanged.
                isCollect = !isCollect;
                findViewById(R.id.collect).setBackgroundResource(isCollect ? R.drawable.yhqxq_icon_sc_p : R.drawable.yhqxq_icon_sc);
            }
        } else if (isDo(response.params, "member_api")) {
            if (response.isRequestOk) {
                // The raw member reply is stored before parsing, so later reads through
                // LoginStorage see the newest login data.
                LoginStorage.save(this, response.content);
                LoginBean bean = JSON.parseObject(response.content, LoginBean.class);
                // A taobao_sign of "1" means the account is already signed: with canGet set the
                // detail is reloaded with isUI, otherwise the coupon link is requested with type
                // tlj_url.
                if (bean.getTaobao_sign().equals("1")) {
                    if (canGet) {
                        Map<String, String> mPrams = new LinkedHashMap<>();
                        mPrams.put("do", "views_api");
                        mPrams.put("itemid", getIntStr("ID"));
                        mPrams.put("isUI", "true");
                        request(mPrams);
                    } else {
                        Map<String, String> mPrams = new LinkedHashMap<>();
                        mPrams.put("do", "update_info_api");
                        mPrams.put("itemid", getIntStr("ID"));
                        mPrams.put("type", "tlj_url");
                        request(mPrams);
                    }


                } else {
                    // Marks that login is under way, so the next signed-in member reply takes the
                    // isUI reload path instead of asking for the coupon link directly.
                    canGet = true;
                    AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int i, String openId, String nick) {
                            // The session tokens from the SDK are sent as an "update_info_api"
                            // taobao_sign request, whose reply is only parsed in the
                            // update_info_api branch.
                            Session session = AlibcLogin.getInstance().getSession();

                            Map<String, String> mPrams = new HashMap<>();
                            mPrams.put("type", "taobao_sign");
                            mPrams.put("nick", nick);
                            mPrams.put("open_id", openId);
                            mPrams.put("top_access_token", session.topAccessToken);
                            mPrams.put("open_sid", session.openSid);
                            mPrams.put("avatar_url", session.avatarUrl);
                            mPrams.put("do", "update_info_api");
                            request(mPrams);

                            // Here bean is the LoginBean local from the member reply, not the
                            // DetailBean field; its user id is appended as the state value of the
                            // authorization page.
                            Intent intent = new Intent(CoinDetailActivity.this, TaobaoAothActivity.class);
                            intent.putExtra("URL", "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=http://api.example/authorization/session.php&state="
                                    + bean.getMember().getUserid() + "&view=wap");
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            showToast(errMsg);
                        }
                    });
                }
            }
        } else if (isDo(response.params, "update_info_api")) {
            // The progress dialog is dismissed for every update_info_api reply, failed ones
            // included, before the status is checked.
            dismissDialog();
            if (response.isRequestOk) {
                try {
                    // The sign reply is parsed and nothing further happens; other types carry
                    // either an error message (status "0") or the coupon link in msg.
                    if (isParam(response.params, "type", "taobao_sign")) {//淘宝授权
                        LoginBean bean = JSON.parseObject(response.content, LoginBean.class);
                        bean.getStatus().equals("1");
                    } else {
                        BaseBean bean = JSON.parseObject(response.content, BaseBean.class);
                        Log.i("szg",bean.getMsg());
                        if (bean.getStatus().equals("0")) {
                            showToast(bean.getMsg());
                        } else {
                            // A non-zero status puts the coupon link in msg, so it is stored and
                            // opened at once.
                            couponurl = bean.getMsg();
                            goTaobao();
                        }
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    private void buy() {
        // Nothing happens unless isLogin(true) passes; the dialog warns that the newcomer reward
        // can be claimed only once, and cancel does nothing.
        if (isLogin(true)) {
            new ConfirmDialog(this, "新人福利只能领取一次，是否要领取？", new ConfirmDialog.onConfirmClickListenr() {
                @Override
                public void onConfirm() {
                    getBuy();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }

    }

    private void getBuy() {
        if (isLogin(true)) {
            // Reads the stored login before sending "member_api"; the reply decides between the
            // Taobao login path and the coupon link request.
            LoginStorage.read(this);
            Map<String, String> mPrams = new LinkedHashMap<>();
            mPrams.put("do", "member_api");
            request(mPrams);

        }

    }

    public void goTaobao() {

        // The Taobao app is checked by package name: if installed, the coupon link opens through
        // the trade SDK, otherwise in the in-app WebActivity.
        if (Util.checkApkExist(this, "com.taobao.taobao")) {
            final AlibcShowParams showParams = new AlibcShowParams();
            showParams.setOpenType(OpenType.Auto);
            showParams.setClientType("taobao");
            showParams.setBackUrl("alisdk://");
            showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpBROWER);
            AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
            // Only the pid is set on the taoke params, read from stored preferences; the other
            // three values are empty strings.
            taokeParams.setPid(SharePreUtil.getInstance(this).getUrlPid());
            Map<String, String> customParams = new HashMap<>();
            AlibcTrade.openByUrl(this, "", couponurl, null,
                    new WebViewClient(), new WebChromeClient(),
                    showParams, taokeParams, customParams, new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                            Log.i("szg", "打开淘宝：success");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                            Log.i("szg", "打开淘宝：" + code + msg);
                            // Every failure is logged, but a toast is shown only for code -1.
                            if (code == -1) {
                                Toast.makeText(CoinDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // Fallback page: the same couponurl, titled "优惠券", with the title bar shown.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("TITLE", "优惠券");
            intent.putExtra("URL", couponurl);
            intent.putExtra("TITLEBAR", true);
            startActivity(intent);
        }
    }

    private RelativeLayout titleBar;
    private View statusBar;
    /**
     * Pixel distance over which the title bar goes from transparent to opaque; set once in
     * initView.
     */
    private int titleBarRange;
    private TextView tv1, tv2, tv3;
    /**
     * Keeps the video pause to one call per stay in the fully opaque state; cleared again whenever
     * the scroll falls back into or below the fade range.
     */
    private boolean isLock = false;

    public void getScollYDistance() {
        // Estimates the scroll offset as position × first visible row height − its top, treating
        // every row above as that tall; the offset picks one of three states.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mHomeRecycler.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        // Example: position 0 with top −300 gives 300; position 1 with height 2000 and top −100
        // gives 2100, which passes any range under 2100.
        int overallXScroll = (position) * itemHeight - firstVisiableChildView.getTop();
        // A negative offset (first row pulled down, top above zero) makes the bar fully
        // transparent and shows only back1.
        if (overallXScroll < 0) {
            isLock = false;
            titleBar.setBackgroundColor(Color.argb(0, 144, 151, 166));
            statusBar.setBackgroundColor(Color.argb(0, 144, 151, 166));
            tv1.setAlpha(0f);
            tv2.setAlpha(0f);
            tv3.setAlpha(0f);
            findViewById(R.id.v1).setAlpha(0f);
            back2.setAlpha(0f);
            back2.setVisibility(View.GONE);
            findViewById(R.id.bottom_line).setAlpha(0f);
            back1.setAlpha(1f);
        } else if (overallXScroll >= 0 && overallXScroll <= titleBarRange) {//渐变范围
            isLock = false;
            // Example: offset 300 over a range of 840 gives scale about 0.357, so the bar alpha is
            // (int)(255 × 0.357) = 91.
            float scale = (float) overallXScroll / titleBarRange;

            titleBar.setBackgroundColor(Color.argb((int) (255 * scale), 255, 255, 255));
            statusBar.setBackgroundColor(Color.argb((int) (255 * scale), 255, 255, 255));
            back1.setAlpha(1 - scale);
            // In the first third of the range the tabs stay hidden and back1 fades out; from 840 /
            // 3 = 280 on, back2 replaces back1 and the tabs fade in with the same scale, so 300
            // already shows them.
            if (overallXScroll < titleBarRange / 3) {
                tv1.setAlpha(0f);
                tv2.setAlpha(0f);
                tv3.setAlpha(0f);
                findViewById(R.id.v1).setAlpha(0f);
                back2.setAlpha(0f);
                back2.setVisibility(View.GONE);
                back1.setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_line).setAlpha(0f);
            } else {
                tv1.setAlpha(scale);
                tv2.setAlpha(scale);
                tv3.setAlpha(scale);
                back2.setVisibility(View.VISIBLE);
                back1.setVisibility(View.GONE);
                findViewById(R.id.v1).setAlpha(scale);
                findViewById(R.id.bottom_line).setAlpha(scale);
                back2.setAlpha(scale);
                back1.setAlpha(0f);
            }

        } else {//完全不透明
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            statusBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            tv1.setAlpha(1);
            tv2.setAlpha(1);
            tv3.setAlpha(1);
            findViewById(R.id.v1).setAlpha(1);
            back2.setAlpha(1f);
            findViewById(R.id.bottom_line).setAlpha(1);
            back1.setAlpha(0f);

            // Past the range the bar is solid and the current video is paused once; isLock stops
            // repeated pauses on later scroll events.
            if (videoFragment != null) {
                if (!isLock) {
                    isLock = true;
                    videoFragment.onVideoPause();
                }
            }

        }
    }

    /**
     * Finds every img tag, case-insensitively, then each src value inside it; "spaceball.gif"
     * entries are skipped, and an input with no img tag returns an empty list.
     */
    public static List<String> getImgStr(String htmlStr) {
        List<String> pics = new ArrayList<>();
        String img;
        Pattern pattern;
        Matcher matcher;
        String patternImg = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        // The src value may be quoted or bare; the capture stops at the first quote, ">" or
        // whitespace. This inner pattern is case-sensitive, so only lowercase "src" matches.
        String patternSrc = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
        pattern = Pattern.compile(patternImg, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(htmlStr);
        while (matcher.find()) {
            img = matcher.group();
            Matcher m = Pattern.compile(patternSrc).matcher(img);
            while (m.find()) {

                if (!m.group(1).endsWith("spaceball.gif")) {
                    // The first two characters of each value are dropped, so a value of the form
                    // //host/path becomes host/path.
                    String url = m.group(1).substring(2);
                    pics.add(url);
                }
            }
        }
        return pics;
    }

    /**
     * Binds by layout position: position 0 fills the header and pager, position 1 fills the
     * description image list; the item strings are not read.
     */
    public class DetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private Activity mContext;

        public DetailAdapter(Activity context, int layoutResId) {
            super(layoutResId);
            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            // Both nested try blocks in row 0 read bean, so this row expects the detail reply to
            // have been parsed first.
            if (helper.getLayoutPosition() == 0) {
                try {
                    TextView priceView = helper.getView(R.id.itemprice);
                    ViewPager mViewPager = helper.getView(R.id.view_pager);
                    priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // The second setFlags replaces the first, leaving strike-through with
                    // anti-aliasing on the original price.
                    priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线并抗锯齿
                    // The item layout holds both row variants; row 0 shows "one" and hides "two",
                    // and row 1 does the reverse.
                    helper.getView(R.id.one).setVisibility(View.VISIBLE);
                    helper.getView(R.id.two).setVisibility(View.GONE);
                    helper.getView(R.id.tkmoney).setVisibility(View.GONE);
                    CommonUtil.setTextBold((TextView) helper.getView(R.id.itemendprice));
                    CommonUtil.setTextBold((TextView) helper.getView(R.id.itemtitle));


                    try {
                        // The cashback line uses the "money" extra of the intent, not a field of
                        // the bean, and the size_20 style covers the whole text.
                        SpannableString span = new SpannableString("全额返现 " + getIntStr("money") + "元到手");
                        span.setSpan(new TextAppearanceSpan(mContext,
                                        R.style.size_20), 0, span.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        helper.setText(R.id.couponmoney, span);

                        String itemprice = bean.getViews().getItemprice();
                        // When the original price is "0" it is rebuilt as coupon money + end
                        // price, e.g. "10" + "9.9" gives 19.9, shown as "19.90" by the "#.00"
                        // pattern.
                        if (itemprice.equals("0")) {
                            float itempriceFloat = Float.parseFloat(bean.getViews().getCouponmoney()) + Float.parseFloat(bean.getViews().getItemendprice());
                            itemprice = "" + itempriceFloat;
                            DecimalFormat df = new DecimalFormat("#.00");
                            itemprice = df.format(itempriceFloat);
                        }
                        helper.getView(R.id.share).setVisibility(View.GONE);
                        TextView tv = helper.getView(R.id.itemtitle);
                        tv.setText("");
                        // The title starts with an inline xr_icon image: an ImageSpan over the
                        // four placeholder characters "icon", followed by the item title.
                        Bitmap bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.xr_icon);
                        ImageSpan imgSpan = new ImageSpan(getApplicationContext(), bitmap);
                        Drawable d = imgSpan.getDrawable();
                        double s = tv.getLineHeight();
                        // The icon is 2.5 line heights wide and one line height tall, e.g. a 40 px
                        // line gives a 100 × 40 px image.
                        int w = (int) (2.5 * s);
                        d.setBounds(0, 0, w, tv.getLineHeight());
                        SpannableString ssb = new SpannableString("icon");
                        ssb.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.append(ssb);
                        tv.append(bean.getViews().getItemtitle());
                        // The big price shown is the "money" extra, not the bean's end price;
                        // sales read "已售" plus the item's sale count.
                        helper.setText(R.id.itemprice, "原价¥" + itemprice)
                                .setText(R.id.get, "立即领取")
                                .setText(R.id.qh, "¥ ")
                                .setText(R.id.itemendprice, getIntStr("money"))
                                .setText(R.id.itemsale, "已售" + bean.getViews().getItemsale());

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
                    } catch (Exception e) {
                    }


                    try {
                        List<Fragment> fragmentList = new ArrayList<>();


                        // Pager order: a video page first when the video id is neither empty nor
                        // "0", then always the image page, so with video the images are page 1,
                        // without it page 0.
                        helper.getView(R.id.has_video).setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(bean.getViews().getVideoid())
                                && !bean.getViews().getVideoid().equals("0")) {
                            helper.getView(R.id.has_video).setVisibility(View.VISIBLE);
                            // A new fragment is built on each bind and replaces the field, so
                            // later pauses act on this instance.
                            videoFragment = new VideoFragment();
                            Bundle videoData = new Bundle();
                            videoData.putString("VIDEO_ID", bean.getViews().getVideoid());
                            videoFragment.setArguments(videoData);
                            fragmentList.add(videoFragment);
                            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Leaving page 0, which holds the video when there is one,
                                    // pauses playback.
                                    if (position != 0) {
                                        if (videoFragment != null) {
                                            videoFragment.onVideoPause();
                                        }
                                    }

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });


                            final TextView toVideo = helper.getView(R.id.to_video);
                            final TextView toPicture = helper.getView(R.id.to_picture);

                            // The two toggle buttons swap colours and backgrounds and move the
                            // pager to page 0 (video) or page 1 (pictures).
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


                        // 图片滚动
                        List<LbadBean> callBacks = new ArrayList<>();
                        // Each small image becomes a carousel entry; when the list is null or
                        // empty the single main picture is used, so the carousel never starts
                        // empty.
                        if (bean.getViews().getSmall_images().getString() != null) {
                            if (bean.getViews().getSmall_images().getString().size() > 0) {
                                for (String pc : bean.getViews().getSmall_images().getString()) {
                                    LbadBean addBean = new LbadBean();
                                    addBean.setPic(pc);
                                    callBacks.add(addBean);
                                }
                            } else {
                                LbadBean addBean = new LbadBean();
                                addBean.setPic(bean.getViews().getItempic());
                                callBacks.add(addBean);
                            }
                        } else {
                            LbadBean addBean = new LbadBean();
                            addBean.setPic(bean.getViews().getItempic());
                            callBacks.add(addBean);
                        }
                        // The image page is added last, after the optional video page.
                        fragmentList.add(new ViewpagerFragment(callBacks));

                        // Both pages use the activity's fragment manager; with a limit of 2 the
                        // video and image pages both stay in memory.
                        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
                        mViewPager.setAdapter(mViewPagerAdapter);
                        // 设置缓存页面，当前页面的相邻num个页面都会被缓存
                        mViewPager.setOffscreenPageLimit(2);
                        mViewPagerAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        // An error while building the pager shows the failure view over the whole
                        // page.
                        loadingView.fail();
                    }


                } catch (Exception e) {
                    loadingView.fail();
                }

            } else if (helper.getLayoutPosition() == 1) {
                // Row 1 hides the header part and builds a fresh vertical ImageAdapter on every
                // bind.
                helper.getView(R.id.one).setVisibility(View.GONE);
                helper.getView(R.id.two).setVisibility(View.VISIBLE);


                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                ImageAdapter adapter = new ImageAdapter(mContext, R.layout.item_image);
                recyclerView.setAdapter(adapter);

                // Until the description reply arrives this row stays empty and the loading view
                // keeps showing; it is rebound once htmlDataBean is set.
                if (htmlDataBean != null) {
                    if (!TextUtils.isEmpty(htmlDataBean.getData().getPcDescContent())) {
                        // Every backslash is removed from the description HTML before extracting
                        // image URLs; an empty description leaves the list empty.
                        adapter.setNewData(getImgStr(htmlDataBean.getData().getPcDescContent().replace("\\", "")));
                    }
                    // The loading view finishes here even when no images were found.
                    loadingView.finish();
                    SharePreUtil.getInstance(CoinDetailActivity.this).getIsHelp();
                }
            }
        }
    }

    /**
     * Builds two share texts from the loaded bean, one ending with the item's taokouling and one
     * with its link, and passes the raw fields and item id to ShareActivity.
     */
    private void share() {
        Intent intent = new Intent(CoinDetailActivity.this, ShareActivity.class);
        intent.putExtra("content", bean.getViews().getItemtitle() + "\n"
                + "【原价】" + bean.getViews().getItemprice()
                + "\n【券后价】" + bean.getViews().getItemendprice()
                + "\n【节省】" + bean.getViews().getCouponmoney()
                + "\n\n下载" + getResources().getString(R.string.app_name) + "APP，还能省更多哦！"
                + "\n---------------\n" +
                "\n---------------" +
                "\n长按復制这条（" + bean.getViews().getTaokouling() + "），手机进入[淘✔寶]即可");

        // Same header as "content", but the closing line carries bean.getViews().getUrl() instead
        // of the taokouling.
        intent.putExtra("url_content", bean.getViews().getItemtitle() + "\n"
                + "【原价】" + bean.getViews().getItemprice()
                + "\n【券后价】" + bean.getViews().getItemendprice()
                + "\n【节省】" + bean.getViews().getCouponmoney()
                + "\n\n下载" + getResources().getString(R.string.app_name) + "APP，还能省更多哦！"
                + "\n---------------\n" +
                "\n---------------" +
                "\n打开蓝色链接，"
                + bean.getViews().getUrl()
                + "\uD83D\uDCF1进去[淘✔寶]即可");
        intent.putExtra("pic_url", bean.getViews().getItempic());
        intent.putExtra("url", bean.getViews().getUrl());
        intent.putExtra("itemtitle", bean.getViews().getItemtitle());
        intent.putExtra("itemprice", bean.getViews().getItemprice());
        intent.putExtra("itemendprice", bean.getViews().getItemendprice());
        intent.putExtra("couponmoney", bean.getViews().getCouponmoney());
        intent.putExtra("ID", bean.getViews().getItemid());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Only when the item ends up not collected and the page was opened with a "position" extra
        // does it finish with result code 1; otherwise back works as usual.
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
}

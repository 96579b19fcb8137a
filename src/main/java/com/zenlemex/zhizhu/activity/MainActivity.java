/*
 * Hosts the five-tab home screen, and fetches the floating icons, the encryption reply and the
 * version check from the server. It routes those replies, plus a later member lookup, through
 * onResponse. initView fires the requests, then builds the FragmentTabHost. onResponse binds one
 * floating ImageView per tab, or keeps an update offer in bean for update(). updateTabState shows
 * the floating button for the selected tab. goNext turns a tapped MenuBean into an Activity
 * launch. For "baichuan_url" it stores tbUrl and asks for member data, and the member_api reply
 * either calls goTaobao, which reads tbUrl, or starts the SDK login first.
 */
package com.zenlemex.zhizhu.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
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
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.FloatBean;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.bean.MenuBean;
import com.zenlemex.zhizhu.bean.UpdataBean;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.common.ZhiZhuApp;
import com.zenlemex.zhizhu.fragment.CommendFragment;
import com.zenlemex.zhizhu.fragment.HotFragment;
import com.zenlemex.zhizhu.fragment.MainFragment;
import com.zenlemex.zhizhu.fragment.Menu3Fragment;
import com.zenlemex.zhizhu.fragment.MineFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.util.Util;
import com.zenlemex.zhizhu.widget.UpdateManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.glide.GlideUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gets its network replies through onResponse after calling request, and the storage-permission
 * result through doPermissinosSuc, both overrides of the base class.
 */
public class MainActivity extends BasePermActivity implements TabHost.OnTabChangeListener {
    /**
     * Assigned in initView; updateTabState uses it, so tab changes must not be handled before
     * initView has run.
     */
    private FragmentTabHost mTabHost;
    /**
     * Tags for the tab specs, indexed by tab position; this array and the four others below hold
     * five entries in the same order as mFragments.
     */
    private String mTabTitle[] = {"home", "czg", "product", "customer", "mine"};
    /**
     * Only the class of each instance is handed to addTab, and FragmentTabHost creates its own
     * fragment from that class; these objects are never attached.
     */
    private Fragment[] mFragments = new Fragment[5];
    /**
     * Indicator views, filled by initBottomView; each layout must contain views with ids image and
     * text, which updateTabState looks up.
     */
    private View[] mBottomViews = new View[5];
    /**
     * Static and set true in initView, so it stays true for the process even after this Activity
     * is finished.
     */
    public static boolean isCreate;
    /**
     * Holds the server reply only when it offers a newer version; update() passes it to
     * UpdateManager, so it must be set before update() runs.
     */
    private UpdataBean bean;
    /**
     * Floating buttons, one per tab: floatbutton1 belongs to tab 0 and floatbutton5 to tab 4.
     */
    private ImageView floatbutton1, floatbutton2, floatbutton3, floatbutton4, floatbutton5;
    /**
     * Null until a floating_icon reply parses; updateTabState then shows a button only if the
     * matching getDataN() is non-null.
     */
    private FloatBean floatBean;
    /**
     * Selected and normal icons per tab position, swapped in by updateTabState.
     */
    private int[] mTabImgSel = new int[]{R.drawable.home_img_shihui, R.drawable.tab_icon_chaoji_p,
            R.drawable.tab_icon_commend_p, R.drawable.tab_icon_hot_p, R.drawable.icon_mine_p};
    private int[] mTabImgNor = new int[]{R.drawable.tab_icon_home, R.drawable.tab_icon_chaoji, R.drawable.tab_icon_commend,
            R.drawable.tab_icon_hot, R.drawable.icon_mine};

    /**
     * Inflates with a null parent, so the layout params of the root views are not applied until
     * the tab widget adds them.
     */
    private void initBottomView() {
        mBottomViews[0] = getLayoutInflater().inflate(R.layout.main_tab_home, null);
        mBottomViews[1] = getLayoutInflater().inflate(R.layout.main_tab_czg, null);
        mBottomViews[2] = getLayoutInflater().inflate(R.layout.main_tab_commend, null);
        mBottomViews[3] = getLayoutInflater().inflate(R.layout.main_tab_product, null);
        mBottomViews[4] = getLayoutInflater().inflate(R.layout.main_tab_customer, null);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_main;
    }

    /**
     * Left empty; the requests and all view setup happen in initView.
     */
    @Override
    public void initData() {

    }

    /**
     * The reply comes back in onResponse under "ajax_api", where its version is compared with the
     * installed one.
     */
    public void getVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "android_version_update");
        // is_today is "1" only when the Umeng channel equals this exact string; any other channel
        // sends "0".
        if (AnalyticsConfig.getChannel(this).equals("jinritoutiao")) {
            params.put("is_today", "1");
        } else {
            params.put("is_today", "0");
        }
        params.put("do", "ajax_api");
        request(params);
    }


    /**
     * The floating buttons are looked up before any request is sent, because onResponse
     * dereferences them when replies arrive.
     */
    @Override
    public void initView() {
        floatbutton1 = (ImageView) findViewById(R.id.floatbutton1);
        floatbutton2 = (ImageView) findViewById(R.id.floatbutton2);
        floatbutton3 = (ImageView) findViewById(R.id.floatbutton3);
        floatbutton4 = (ImageView) findViewById(R.id.floatbutton4);
        floatbutton5 = (ImageView) findViewById(R.id.floatbutton5);
        // Each of the three requests below is answered separately in onResponse, matched by its
        // "type" parameter.
        Map<String, String> encryption = new HashMap<String, String>();
        encryption.put("do", "ajax_api"); //加密符
        encryption.put("type", "encryption");
        encryption.put("name", "2");
        request(encryption);//加密符
        Map<String, String> params = new HashMap<>();
        params.put("do", "ajax_api");
        params.put("type", "floating_icon");
        request(params);

        getVersion();
        // Set before the tabs exist, so the flag only marks that initView began.
        isCreate = true;
        StatusBarUtil.setStatusBarTran(this);
        initBottomView();
        // The tab host and its content container come from activity_main; setup must precede
        // addTab.
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The listener is registered before any tab is added, so selections made while building
        // the tabs also go through updateTabState.
        mTabHost.setOnTabChangedListener(this);
        mFragments[0] = new MainFragment();
        mFragments[1] = new Menu3Fragment();
        mFragments[2] = new CommendFragment();
        mFragments[3] = new HotFragment();
        mFragments[4] = new MineFragment();
        // initBottomView must have run first, or setIndicator gets null views; the bound 5 must
        // match the lengths of all the tab arrays.
        for (int i = 0; i < 5; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTitle[i]).setIndicator(mBottomViews[i]);
            Bundle bd = new Bundle();
            bd.putString("from", "FragmentTabHost Tab");
            // Every tab receives the same "from" argument in its Bundle.
            mTabHost.addTab(tabSpec, mFragments[i].getClass(), bd);
        }
        // Removes the separators between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        // Tab 0 is the home tab, so floatbutton1 is the one that can show first.
        mTabHost.setCurrentTab(0);
    }

    /**
     * Each flag is true while its button is slid aside, so repeated hide calls (e.g. on every
     * scroll event) don't restart the animation.
     */
    private boolean isStart1 = false;
    private boolean isStart2 = false;
    private boolean isStart3 = false;
    private boolean isStart4 = false;
    private boolean isStart5 = false;

    /**
     * Slides the button 33 dp to the right over 400 ms, makes it unclickable and half transparent;
     * it does nothing when the button is null, not VISIBLE, or already hidden. It touches views
     * directly, so call it on the main thread.
     */
    public void setFloatGone1() {
        if (isStart1)
            return;

        if (floatbutton1 != null && (floatbutton1.getVisibility() == View.VISIBLE)) {
            isStart1 = true;
            // Moves from 0 to dip2px(33); on a screen with density 3 that is about 99 px.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton1, "translationX", 0, CommonUtil.dip2px(this, 33));
            objectAnimator.setDuration(400);
            objectAnimator.start();
            floatbutton1.setClickable(false);
            floatbutton1.setAlpha(0.5f);
        }
    }

    /**
     * Posts the work with runOnUiThread, so any thread may call it. It does not check isStart1, so
     * it animates from the 33 dp offset back to 0 even if the button was never slid aside.
     */
    public void setFloatVisiable1() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatbutton1 != null && (floatbutton1.getVisibility() == View.VISIBLE)) {
                    // The reverse of the hide animation: from dip2px(33) back to 0 over 400 ms,
                    // then the flag clears so the next hide can run.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton1, "translationX", CommonUtil.dip2px(MainActivity.this, 33), 0);
                    objectAnimator.setDuration(400);
                    objectAnimator.start();
                    isStart1 = false;
                    floatbutton1.setClickable(true);
                    floatbutton1.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Same hide logic as setFloatGone1, for the tab 1 button and isStart2.
     */
    public void setFloatGone2() {
        if (isStart2)
            return;

        if (floatbutton2 != null && (floatbutton2.getVisibility() == View.VISIBLE)) {
            isStart2 = true;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton2, "translationX", 0, CommonUtil.dip2px(this, 33));
            objectAnimator.setDuration(400);
            objectAnimator.start();
            floatbutton2.setClickable(false);
            floatbutton2.setAlpha(0.5f);
        }
    }

    /**
     * Same restore logic as setFloatVisiable1, for floatbutton2.
     */
    public void setFloatVisiable2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatbutton2 != null && (floatbutton2.getVisibility() == View.VISIBLE)) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton2, "translationX", CommonUtil.dip2px(MainActivity.this, 33), 0);
                    objectAnimator.setDuration(400);
                    objectAnimator.start();
                    isStart2 = false;
                    floatbutton2.setClickable(true);
                    floatbutton2.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Same hide logic, for the tab 2 button and isStart3.
     */
    public void setFloatGone3() {
        if (isStart3)
            return;
        if (floatbutton3 != null && (floatbutton3.getVisibility() == View.VISIBLE)) {
            isStart3 = true;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton3, "translationX", 0, CommonUtil.dip2px(this, 33));
            objectAnimator.setDuration(400);
            objectAnimator.start();
            floatbutton3.setClickable(false);
            floatbutton3.setAlpha(0.5f);
        }
    }

    /**
     * Same restore logic, for floatbutton3.
     */
    public void setFloatVisiable3() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatbutton3 != null && (floatbutton3.getVisibility() == View.VISIBLE)) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton3, "translationX", CommonUtil.dip2px(MainActivity.this, 33), 0);
                    objectAnimator.setDuration(400);
                    objectAnimator.start();
                    isStart3 = false;
                    floatbutton3.setClickable(true);
                    floatbutton3.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Same hide logic, for the tab 3 button and isStart4.
     */
    public void setFloatGone4() {
        if (isStart4)
            return;

        if (floatbutton4 != null && (floatbutton4.getVisibility() == View.VISIBLE)) {
            isStart4 = true;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton4, "translationX", 0, CommonUtil.dip2px(this, 33));
            objectAnimator.setDuration(400);
            objectAnimator.start();
            floatbutton4.setClickable(false);
            floatbutton4.setAlpha(0.5f);
        }
    }

    /**
     * Same restore logic, for floatbutton4.
     */
    public void setFloatVisiable4() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatbutton4 != null && (floatbutton4.getVisibility() == View.VISIBLE)) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton4, "translationX", CommonUtil.dip2px(MainActivity.this, 33), 0);
                    objectAnimator.setDuration(400);
                    objectAnimator.start();
                    isStart4 = false;
                    floatbutton4.setClickable(true);
                    floatbutton4.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Same hide logic, for the tab 4 button and isStart5.
     */
    public void setFloatGone5() {
        if (isStart5)
            return;

        if (floatbutton5 != null && (floatbutton5.getVisibility() == View.VISIBLE)) {
            isStart5 = true;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton5, "translationX", 0, CommonUtil.dip2px(this, 33));
            objectAnimator.setDuration(400);
            objectAnimator.start();
            floatbutton5.setClickable(false);
            floatbutton5.setAlpha(0.5f);
        }
    }

    /**
     * Same restore logic, for floatbutton5.
     */
    public void setFloatVisiable5() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatbutton5 != null && (floatbutton5.getVisibility() == View.VISIBLE)) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatbutton5, "translationX", CommonUtil.dip2px(MainActivity.this, 33), 0);
                    objectAnimator.setDuration(400);
                    objectAnimator.start();
                    isStart5 = false;
                    floatbutton5.setClickable(true);
                    floatbutton5.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Set by goNext for a "baichuan_url" item, read later by goTaobao once the member_api reply
     * arrives; it keeps the last item tapped.
     */
    private String tbUrl = "";

    /**
     * A reply whose request failed (isRequestOk false) is dropped without feedback in both
     * branches.
     */
    @Override
    public void onResponse(ResponseInfo responseInfo) {
        super.onResponse(responseInfo);
        // Replies are routed by the "do" and "type" values of the request that produced them.
        // Under ajax_api, every reply that isn't floating_icon falls into the else branch and is
        // parsed as an UpdataBean. That includes the version check and the encryption request
        // alike; only a reply that offers an update is kept in bean for update().
        if (isDo(responseInfo.params, "ajax_api")) {
            if (responseInfo.isRequestOk) {
                // The click listeners below read the floatBean field when they fire, not when they
                // are bound, so a later floating_icon reply changes what an already bound button
                // opens.
                if (isParam(responseInfo.params, "type", "floating_icon")) {
                    // Any exception while parsing or binding is caught and ignored, and buttons
                    // not reached by then stay unbound.
                    try {
                        floatBean = JSON.parseObject(responseInfo.content, FloatBean.class);
                        if (floatBean.getData1() != null) {
                            floatbutton1.setOnClickListener(new SingleClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    goNext(floatBean.getData1());
                                }
                            });
                            GlideUtil.getInstance().loadGif(this, floatBean.getData1().getPicurl(), floatbutton1, false);
                            // Only floatbutton1 is made visible here, as tab 0 is selected at
                            // start; the other buttons become visible in updateTabState when their
                            // tab is chosen.
                            floatbutton1.setVisibility(View.VISIBLE);
                        }

                        if (floatBean.getData2() != null) {
                            floatbutton2.setOnClickListener(new SingleClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    goNext(floatBean.getData2());
                                }
                            });
                            GlideUtil.getInstance().loadGif(this, floatBean.getData2().getPicurl(), floatbutton2, false);

                        }
                        if (floatBean.getData3() != null) {
                            floatbutton3.setOnClickListener(new SingleClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    goNext(floatBean.getData3());
                                }
                            });
                            GlideUtil.getInstance().loadGif(this, floatBean.getData3().getPicurl(), floatbutton3, false);
                        }
                        if (floatBean.getData4() != null) {
                            floatbutton4.setOnClickListener(new SingleClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    goNext(floatBean.getData4());
                                }
                            });
                            GlideUtil.getInstance().loadGif(this, floatBean.getData4().getPicurl(), floatbutton4, false);

                        }
                        if (floatBean.getData5() != null) {
                            floatbutton5.setOnClickListener(new SingleClickListener() {
                                @Override
                                protected void onSingleClick() {
                                    goNext(floatBean.getData5());
                                }
                            });
                            GlideUtil.getInstance().loadGif(this, floatBean.getData5().getPicurl(), floatbutton5, false);
                        }
                    } catch (Exception e) {

                    }

                } else {
                    UpdataBean reply = JSON.parseObject(responseInfo.content, UpdataBean.class);
                    if (reply != null && reply.getVersion() != null) {
                        // Versions are compared as integers after the dots are stripped: a server
                        // "2.1.0" becomes 210 and a local "2.0.9" becomes 209, so the update is
                        // offered. Both strings must be digits and dots only, or Integer.valueOf
                        // throws. A reply without a version offers nothing.
                        if (Integer.valueOf(reply.getVersion().replace(".", "")) > Integer.valueOf(CommonUtil.getVersionName(this).replace(".", ""))) {
                            bean = reply;
                            // From Android 6.0 on, storage access needs a runtime grant, so
                            // checkPermission runs first and the download begins in
                            // doPermissinosSuc.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkPermission();
                            } else {
                                update();
                            }
                        }

                    }
                }
            }
        } else if (isDo(responseInfo.params, "member_api")) {
            // Answers the "member_api" request sent by goNext for a "baichuan_url" item.
            if (responseInfo.isRequestOk) {
                // The raw reply is stored before parsing, so the saved login data follows the
                // latest member reply.
                LoginStorage.save(this, responseInfo.content);
                final LoginBean loginBean = JSON.parseObject(responseInfo.content, LoginBean.class);
                // Taobao_sign "1" means the member is already linked, and the stored tbUrl opens
                // right away; any other value, including null, goes to the SDK login.
                if (isEqual("1", loginBean.getTaobao_sign())) {
                    goTaobao();
                    dismissDialog();
                } else {
                    // On success the linking data is sent to the server, and then an authorization
                    // page opens whose state parameter carries the member's userid.
                    AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int loginResult, String openId, String nickName) {
                            Session session = AlibcLogin.getInstance().getSession();
                            Map<String, String> params = new HashMap<>();
                            params.put("type", "taobao_sign");
                            params.put("nick", nickName);
                            params.put("open_id", openId);
                            params.put("top_access_token", session.topAccessToken);
                            params.put("open_sid", session.openSid);
                            params.put("avatar_url", session.avatarUrl);
                            params.put("do", "update_info_api");
                            // No reply handling for "update_info_api" exists in onResponse, so
                            // this request's result is not checked here.
                            request(params);
                            dismissDialog();
                            Intent intent = new Intent(MainActivity.this, TaobaoAothActivity.class);
                            String taobaoUrl = "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_CLIENT_ID" +
                                    "&redirect_uri=https://api.example/session.php&state=" +
                                    loginBean.getMember().getUserid() + "&view=wap";
                            intent.putExtra("URL", taobaoUrl);
                            startActivity(intent);
                        }

                        // On failure the SDK message is shown as a toast and the dialog closes;
                        // goTaobao is not called.
                        @Override
                        public void onFailure(int code, String msg) {
                            showToast(msg);
                            dismissDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Picks the external cache directory when external storage is mounted, else the internal cache
     * directory, and hands UpdateManager a target file path there. bean must already hold the
     * update reply.
     */
    private void update() {
        String fileCachePath;
        //首先判读SD卡是否挂载（是否可用）
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can be null if storage goes away between the mount check and
            // this call.
            File sd = getApplication().getExternalCacheDir();
            fileCachePath = sd.getAbsolutePath();
        } else {
            File sd = getApplication().getCacheDir();
            fileCachePath = sd.getAbsolutePath();
        }
        // mkdir creates only the last directory level; the cache directory's parents are expected
        // to exist.
        File file = new File(fileCachePath);
        if (!file.exists()) {
            file.mkdir();
        }
        // The downloaded file is always written to the same name, so a new download replaces the
        // previous one.
        String url = fileCachePath + "/xiaoniu.apk";
        UpdateManager manager = new UpdateManager(MainActivity.this, url, bean);
        manager.showNoticeDialog();
    }

    /**
     * Formats each byte as two lowercase hex digits, e.g. {0x0A, -1} gives "0aff"; a null or empty
     * array throws IllegalArgumentException.
     */
    public static String toHexString(byte[] byteArray) {
        if (byteArray == null || byteArray.length < 1)
            throw new IllegalArgumentException("this byteArray must not be null or empty");
        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 16 give a single hex digit, so a leading "0" keeps every byte two
            // characters wide: 0x0A becomes "0a" rather than "a".
            if ((byteArray[i] & 0xff) < 0x10)//0~F前面补零
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        // Integer.toHexString already emits lowercase, so the result is unchanged by this call.
        return hexString.toString().toLowerCase();
    }

    /**
     * Called by TabHost on every selection; the tag in tabId is ignored, and the current index is
     * read from mTabHost.
     */
    @Override
    public void onTabChanged(String tabId) {
        updateTabState();
    }

    /**
     * Restyles every indicator, then shows at most one floating button: the one for the selected
     * tab, if the server sent data for it.
     */
    private void updateTabState() {
        TabWidget tabWidget = mTabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            View vv = tabWidget.getChildTabViewAt(i);
            ImageView img = vv.findViewById(R.id.image);
            TextView tv = vv.findViewById(R.id.text);
            // Tab index i picks icons from mTabImgSel or mTabImgNor, so those arrays must follow
            // tab order.
            if (i == mTabHost.getCurrentTab()) {
                img.setImageResource(mTabImgSel[i]);
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                img.setImageResource(mTabImgNor[i]);
                tv.setTextColor(getResources().getColor(R.color.no_select_color));
            }
        }

        // All buttons are hidden first, so switching from tab 0 to tab 2 hides floatbutton1 before
        // floatbutton3 is considered.
        setGone();
        // Before the floating_icon reply arrives, every button stays hidden.
        if (floatBean != null) {
            if (mTabHost.getCurrentTab() == 0) {
                if (floatBean.getData1() != null) {
                    floatbutton1.setVisibility(View.VISIBLE);
                }
            }

            if (mTabHost.getCurrentTab() == 1) {
                if (floatBean.getData2() != null) {
                    floatbutton2.setVisibility(View.VISIBLE);
                }
            }
            if (mTabHost.getCurrentTab() == 2) {
                if (floatBean.getData3() != null) {
                    floatbutton3.setVisibility(View.VISIBLE);
                }
            }
            if (mTabHost.getCurrentTab() == 3) {
                if (floatBean.getData4() != null) {
                    floatbutton4.setVisibility(View.VISIBLE);
                }
            }
            if (mTabHost.getCurrentTab() == 4) {
                if (floatBean.getData5() != null) {
                    floatbutton5.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Uses GONE, not INVISIBLE, so the hidden buttons take no layout space; the set*Gone methods
     * only act on VISIBLE buttons, so they skip these.
     */
    private void setGone() {
        floatbutton1.setVisibility(View.GONE);
        floatbutton2.setVisibility(View.GONE);
        floatbutton3.setVisibility(View.GONE);
        floatbutton4.setVisibility(View.GONE);
        floatbutton5.setVisibility(View.GONE);
    }

    /**
     * Time of the last back press that showed the toast; 0 means none yet, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    /**
     * For the back key, super.onKeyDown is not called, so the default back handling does not begin
     * here and exit() alone decides.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("dev", "......onKeyDown_main");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A second back press within 2000 ms closes the app; a slower one shows the toast again and
     * restarts the window. Example: a press at 10000 ms stores 10000, and a press at 11500 ms (gap
     * 1500) exits; a press at 12500 ms instead (gap 2500) shows the toast again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次返回键退出", Toast.LENGTH_SHORT);
            exitTime = System.currentTimeMillis();
        } else {
            // Finishes this Activity and every one tracked by the application, then ends the
            // process.
            finish();
            ZhiZhuApp zhiZhuApp = (ZhiZhuApp) getApplication();
            zhiZhuApp.removeAllActivity();
            System.exit(0);
            MobclickAgent.onKillProcess(this);
        }
    }

    /**
     * Called once the permissions named by getPermissions are granted, continuing the update
     * started in onResponse.
     */
    @Override
    protected void doPermissinosSuc() {
        update();
    }

    /**
     * The update download needs storage access, which is why these permissions are requested.
     */
    @Override
    protected String[] getPermissions() {
        return PermissionConstant.PERMS_STORAGE;
    }

    /**
     * Each check is a separate if, not else-if, but the type strings all differ, so at most one
     * branch matches; an unknown type opens nothing. getType must not be null, as equals is called
     * on it.
     */
    private void goNext(MenuBean menuBean) {
        if (menuBean.getType().equals("gfhuodong_list")) {
            Intent intent = new Intent(this, HDActivity.class);
            startActivity(intent);
        }

        if (menuBean.getType().equals("9.9")) {
            Intent intent = new Intent(this, JGQActiivty.class);
            intent.putExtra("price2", "9.9");
            intent.putExtra("title", "9块9");
            startActivity(intent);
        }

        if (menuBean.getType().equals("19.9")) {
            Intent intent = new Intent(this, JGQActiivty.class);
            intent.putExtra("price2", "19.9");
            intent.putExtra("title", "19块9");
            startActivity(intent);
        }
        if (menuBean.getType().equals("Bargain")) {
            Intent intent = new Intent(this, JGQActiivty.class);
            intent.putExtra("hd", "1");
            intent.putExtra("title", "聚划算");
            startActivity(intent);
        }

        if (menuBean.getType().equals("snap_up")) {
            Intent intent = new Intent(this, JGQActiivty.class);
            intent.putExtra("hd", "2");
            intent.putExtra("title", "淘抢购");
            startActivity(intent);
        }

        if (menuBean.getType().equals("seconds_kill")) {
            Intent intent = new Intent(this, JGQActiivty.class);
            intent.putExtra("hd", "3");
            intent.putExtra("title", "秒杀");
            startActivity(intent);
        }

        if (menuBean.getType().equals("video")) {
            Intent intent = new Intent(this, JGQActiivty.class);
            intent.putExtra("hd", "5");
            intent.putExtra("title", "边看边买");
            startActivity(intent);
        }

        if (menuBean.getType().equals("telephone_charge")) {
            Intent intent = new Intent(this, CostActivity.class);
            startActivity(intent);
        }


        if (menuBean.getType().equals("goods_info")) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("ID", menuBean.getWlurl());
            intent.putExtra("TYPE", menuBean.getType());
            startActivity(intent);
        }
        if (menuBean.getType().equals("url")) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("TITLE", menuBean.getTitle());
            intent.putExtra("URL", menuBean.getWlurl());
            intent.putExtra("TITLEBAR", true);
            startActivity(intent);
        }
        if (menuBean.getType().equals("the_zone")) {
            // Only variables "2" and "3" open Menu3Activity, passing the variable as CID; any
            // other variable does nothing.
            if (menuBean.getVariable().equals("2")) {
                Intent intent = new Intent(this, Menu3Activity.class);
                intent.putExtra("ID", menuBean.getWlurl());
                intent.putExtra("CID", menuBean.getVariable());
                startActivity(intent);
            }
            if (menuBean.getVariable().equals("3")) {
                Intent intent = new Intent(this, Menu3Activity.class);
                intent.putExtra("ID", menuBean.getWlurl());
                intent.putExtra("CID", menuBean.getVariable());
                startActivity(intent);
            }

        }
        if (menuBean.getType().equals("material_list")) {
            Intent intent = new Intent(this, HotActivity.class);
            intent.putExtra("type", "MATERIAL");
            intent.putExtra("ID", menuBean.getWlurl());
            intent.putExtra("title", menuBean.getTitle());
            startActivity(intent);
        }
        if (menuBean.getType().equals("material_id")) {
            Intent intent = new Intent(this, MaterialIdActivity.class);
            intent.putExtra("ID", menuBean.getWlurl());
            intent.putExtra("title", menuBean.getTitle());
            startActivity(intent);
        }
        // The URL is kept in tbUrl and the member data is fetched first; onResponse then opens it
        // through goTaobao, or starts the login when the account is not linked.
        if (menuBean.getType().equals("baichuan_url")) {
            tbUrl = menuBean.getWlurl();
            // isLogin(true) gates this branch; when it returns false, no request is sent.
            if (isLogin(true)) {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("do", "member_api");
                // If request returns false, the dialog is dismissed here rather than in
                // onResponse.
                if (!request(params)) {
                    dismissDialog();
                }
            }
        }

        if (menuBean.getType().equals("kaola_url")) {
            if (isLogin(true)) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("TITLE", menuBean.getTitle());
                // The link puts the user id from SharePreUtil in its tc1 parameter.
                String kaolaUrl = "https://cps.kaola.com/cps/zhuankeLogin?unionId=YOUR_UNION_ID&showWapBanner=0&targetUrl=https://m.kaola.com/&tc1=" + SharePreUtil.getInstance(this).getUserId();
                intent.putExtra("URL", kaolaUrl);
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }

        }

        // Needs a logged-in user, like the two branches above; RpWebActivity gets no extras.
        if (menuBean.getType().equals("ttlxj")) {
            if (isLogin(true)) {
                Intent intent = new Intent(this, RpWebActivity.class);
                startActivity(intent);
            }

        }

        if (menuBean.getType().equals("guide")) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens tbUrl, so it must run after goNext has stored one; the Umeng event is counted
     * whichever way the page opens.
     */
    public void goTaobao() {
        MobclickAgent.onEvent(this, "XN_COUPON_GET_TIMES");
        // The native SDK path is used only when that package is installed; otherwise the URL opens
        // in WebActivity.
        boolean isTb = Util.checkApkExist(this, "com.taobao.taobao");
        if (isTb) {
            // Native open with a back URL; fail mode NONE means no fallback is requested from the
            // SDK if the native open fails.
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            alibcShowParams.setOpenType(OpenType.Native);
            alibcShowParams.setClientType("taobao");
            alibcShowParams.setBackUrl("alisdk://");
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);

            // The pid comes from SharePreUtil and is set after construction, overriding the empty
            // value passed in.
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
            alibcTaokeParams.setPid(SharePreUtil.getInstance(MainActivity.this).getUrlPid());//****必填；mm_xxx_xxx_xxx：为淘客备案的佣金pid
            Map<String, String> trackParams = new HashMap<>();
            // The page is opened by tbUrl with empty track parameters; success needs no handling.
            AlibcTrade.openByUrl(MainActivity.this, "", tbUrl, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                }

                @Override
                public void onFailure(int code, String msg) {
                    AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                    // Only failure code -1 shows its message; every other failure is just logged.
                    if (code == -1) {
                        Toast.makeText(MainActivity.this,
                                msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {//H5
            // Fallback for devices without the app: the same tbUrl opens in a WebActivity with a
            // title bar.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("TITLE", "优惠券");
            intent.putExtra("URL", tbUrl);
            intent.putExtra("TITLEBAR", true);
            startActivity(intent);
        }
    }

}

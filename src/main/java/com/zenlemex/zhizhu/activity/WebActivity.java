/*
 * A general in-app browser driven by the intent extras URL, TITLE, TITLEBAR and DEVICE_ID.
 * getParameters reads the extras, initView wires up the title bar, progress bar and WebView
 * clients, and initData loads the page. When a device id must be appended on 6.0 and later,
 * loading goes through the phone-state permission flow first. Payment-scheme links are handed to
 * other apps, and certain product or coupon links are sent as an ajax_api request instead of being
 * loaded. onResponse then opens DetailActivity with the returned goods fields, and the canGet flag
 * allows only one such request at a time.
 */
package com.zenlemex.zhizhu.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.GoodBean;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.talratra.sdk.encrypt.MD5;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebActivity extends BasePermActivity {


    /**
     * Assigned in initView. initData, doPermissinosSuc, onReLoad and both back handlers
     * dereference it, so initView must have run before any of them.
     */
    private WebView mWebView;
    /**
     * Starts as the URL extra; null makes initData skip loading entirely. With DEVICE_ID set,
     * "?did=" plus an MD5 hash of the IMEI is appended before the load.
     */
    private String url;
    private String title;

    /**
     * From the TITLEBAR extra, default false. False hides top_view in initView and again in
     * onReLoad, although the error callbacks can still reveal it.
     */
    private boolean titleBar;
    /**
     * From the DEVICE_ID extra. True appends the hashed device id to the URL and, on 6.0 and
     * later, routes loading through the permission check.
     */
    private boolean addDId;

    private ProgressBar progressBar;
    /**
     * shouldOverrideUrlLoading clears this when it sends a lookup, and onResponse sets it back for
     * every ajax_api response, successful or not. Repeated taps on intercepted links while a
     * lookup is pending therefore send only one request.
     */
    private boolean canGet = true;

    @Override
    public int getRootViewId() {
        return R.layout.activity_web;
    }

    @Override
    public void getParameters() {
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("TITLE");
        titleBar = getIntent().getBooleanExtra("TITLEBAR", false);
        addDId = getIntent().getBooleanExtra("DEVICE_ID", false);

    }

    @Override
    protected String[] getPermissions() {
        // Phone-state permission is requested because the device id is built from the IMEI.
        return PermissionConstant.PERMS_PHONE_STATE;
    }


    @Override
    protected void doPermissinosSuc() {
        if (addDId) {
            url = url + "?did=" + MD5.getMD5Str(CommonUtil.getIMEI(this));
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.left_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow walks the WebView history first and leaves the activity only when
                // there is no earlier page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Close leaves the activity directly, without walking page history.
                onBackPressed();
            }
        });


        // The intent title is shown at once; onPageFinished may later replace it with the page's
        // own title.
        if (title != null) {
            showTitle(title);
        }
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        // On 4.4 and later the top bar's height is the status bar height plus 45 dp; earlier
        // versions use 45 dp alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }
        // top_view is sized before it is hidden, so when the error callbacks reveal it, it appears
        // at full height.
        if (!titleBar) {
            findViewById(R.id.top_view).setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.progress_bar);

        mWebView = findViewById(R.id.web_view);

        WebSettings setting = mWebView.getSettings();

        setting.setJavaScriptEnabled(true);

        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置和支持页面缩放
        setting.setBuiltInZoomControls(true); //支持缩放
        setting.setSupportZoom(true);
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true); //将图片调整到适合webview的大小

        setting.setAppCacheEnabled(true);

        setting.setDomStorageEnabled(true);

        setting.setTextZoom(100);
        setting.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The mixed-content setting exists only from 5.0, hence the version check.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        }

        // The override order in shouldOverrideUrlLoading matters: the payment schemes are checked
        // first, then the TITLE-dependent product rule, then the coupon prefix. The first branch
        // that matches decides the result.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                //6.0及以上
                Log.e("zwj", ".....onReceivedHttpError");

            }

            // 支付宝/微信支付链接交给外部应用，淘宝商品链接转为请求商品详情
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both alipay prefixes go to whatever app handles the URI. If starting it throws,
                // the exception is caught, and true still keeps the WebView from loading the link.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                } else if(url.startsWith("weixin://wap/pay?")){
                    // WeChat pay links are likewise handed to an external app and kept out of the
                    // WebView.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else if (getIntStr("TITLE").equals("品牌榜")){
                    if (url.contains("//a.m.taobao.com/i")||url.contains("item_id=")||url.contains(".item.htm?id=")){
                        // While a lookup is pending, the link is still blocked with true, but no
                        // second request is sent.
                        if (canGet){
                            canGet = false;
                            Map<String, String> param = new LinkedHashMap<>();
                            param.put("do", "ajax_api");
                            param.put("type", "brand_infos");
                            param.put("url", url);
                            // This branch sends type brand_infos and the coupon branch sends
                            // brand_info; onResponse handles both the same way, keyed only on
                            // ajax_api.
                            request(param);
                        }

                        return true;
                    }



                }else if (url.startsWith("https://uland.taobao.com/coupon/edetail")){
                    // Coupon detail links are always intercepted, whatever the title, unless the
                    // 品牌榜 branch above was taken first.
                    if (canGet){
                        canGet = false;
                        Map<String, String> param = new LinkedHashMap<>();
                        param.put("do", "ajax_api");
                        param.put("type", "brand_info");
                        param.put("url", url);
                        request(param);
                    }

                    return true;
                }
                return !url.startsWith("http") && !url.startsWith("https");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress bar even if onProgressChanged never reported 100.
                progressBar.setVisibility(View.GONE);
                // The page title replaces the bar title unless it is empty or starts with http,
                // which filters out titles that are only the URL.
                if (!TextUtils.isEmpty(view.getTitle()) && !view.getTitle().startsWith("http")) {
                    showTitle(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //6.0以下
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Returns early on 6.0 and later, where the request-based overload below
                    // handles main-frame errors; below 6.0 this overload shows the error views.
                    return;
                }
                findViewById(R.id.reload_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //6.0及以上
                if (request.isForMainFrame()) {
                    findViewById(R.id.reload_lay).setVisibility(View.VISIBLE);
                    findViewById(R.id.top_view).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("zwj", ".....onReceivedSslError");
            }
        });

        WebChromeClient chromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress 100 hides the bar; any other value shows it at that percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        };
        mWebView.setWebChromeClient(chromeClient);
        // Registers the WebView together with this same chrome client for StatService web view
        // tracking.
        StatService.trackWebView(this, mWebView, chromeClient);


    }

    @Override
    public void initData() {
        if (url != null) {
            // On 6.0 and later with a device id, loading is left to doPermissinosSuc after
            // checkPermission. Otherwise the id, if requested, is appended here and the page loads
            // right away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && addDId) {
                checkPermission();
            } else {
                if (addDId) {
                    url = url + "?did=" + MD5.getMD5Str(CommonUtil.getIMEI(this));
                }
                mWebView.loadUrl(url);
            }
        }

    }

    /**
     * Reloads the current page and hides the error layout. top_view is hidden again only when no
     * title bar was requested, undoing what the error callbacks revealed.
     */
    public void onReLoad(View view) {
        if (mWebView != null) {
            mWebView.reload();
            findViewById(R.id.reload_lay).setVisibility(View.GONE);
            if (!titleBar) {
                findViewById(R.id.top_view).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(ResponseInfo result) {
        super.onResponse(result);
        // canGet is reset before the success check, so a failed lookup also unlocks the next
        // intercepted link.
        if (isDo(result.params, "ajax_api")) {
            canGet=true;
            if (result.isRequestOk) {
                GoodBean bean = JSON.parseObject(result.content, GoodBean.class);
                // Only an empty status opens DetailActivity with the goods fields as extras; a
                // non-empty status leaves the user on the current page.
                if (TextUtils.isEmpty(bean.getStatus())) {
                    Intent intent = new Intent(this, DetailActivity.class);
                    intent.putExtra("ID", bean.getItemid());
                    intent.putExtra("LM", bean.getLm());
                    intent.putExtra("itemprice", bean.getItemprice());
                    intent.putExtra("itemendprice", bean.getItemendprice());
                    intent.putExtra("couponmoney", bean.getCouponmoney());
                    intent.putExtra("itemsale", bean.getItemsale());
                    intent.putExtra("itemtitle", bean.getItemtitle());
                    intent.putExtra("itempic", bean.getItempic());
                    intent.putExtra("rate", bean.getRate());

                    startActivity(intent);
                }else {
                    bean.getStatus().equals("1");
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks page history before the activity's default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

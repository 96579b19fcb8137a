/*
 * Opens a URL through the Alibaba Baichuan trade SDK with AlibcTrade.openByUrl, asking for the
 * native client first and falling back to an H5 page shown in this activity's web_view. initView
 * builds the show and taoke parameters; getWebView then configures the layout's WebView and gives
 * it its own clients, before the SDK call receives a second WebViewClient with the same callbacks.
 * Both clients finish the activity when a navigation URL contains a fixed marker string. Both also
 * reveal reload_lay and top_view when the main page fails to load. Trade results come back through
 * the AlibcTradeCallback, and only code -1 is shown to the user.
 */
package com.zenlemex.zhizhu.activity;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.util.SharePreUtil;

import java.util.HashMap;
import java.util.Map;

public class TaobaoAothActivity extends BaseActivity {

    @Override
    public int getRootViewId() {
        // The layout must contain web_view, reload_lay and top_view, because getWebView and the
        // error callbacks look these ids up and use the result directly.
        return R.layout.activity_tv_auth;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        AlibcShowParams alibcShowParams = new AlibcShowParams();
        // 指定Native优先打开
        alibcShowParams.setOpenType(OpenType.Native);
        // Together with OpenType.Native above, this tells the SDK which client app to try before
        // the H5 fallback set on the next line.
        alibcShowParams.setClientType("taobao");
        // 指定打开失败的降级页面
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        // The taoke params start from three empty strings and only the pid is filled in
        // afterwards. The pid is read from SharePreUtil on every open, so changing the stored pid
        // affects the next call.
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid(SharePreUtil.getInstance(this).getUrlPid());

        // Stays empty; it is passed only because openByUrl takes an extra-parameter map.
        Map<String, String> exParams = new HashMap<String, String>();

        // Java evaluates the arguments left to right before the call. So getWebView("") has
        // already configured the WebView, installed its clients and started loading before the SDK
        // receives it together with the client built here.
        AlibcTrade.openByUrl(this, "", getIntStr("URL"), getWebView(""), new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // Returning the superclass result leaves every resource request unintercepted.
                return super.shouldInterceptRequest(view, request);
            }

            // Marked for API 23 because the framework calls this HTTP-status callback only from
            // 6.0. It only logs, so HTTP error statuses never show the reload layout.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                //6.0及以上
                Log.e("zwj", ".....onReceivedHttpError");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("szg", "start...");
                // contains is used rather than equality, so any URL holding the marker anywhere,
                // even inside a longer query, matches. The activity then finishes, and returning
                // true keeps the WebView from loading that URL.
                if (url.contains("app/index.php?i=2&c=entry&do=index&m=tiger_newhu&code=999")) {
                    finish();
                    Log.i("szg", "close...");
                    return true;
                }

                // False lets the WebView load every other URL itself, whatever its scheme.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("zwj", ".....onPageFinished");

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On 6.0 and later, the request-based overload below calls super, and its default
                // routes main-frame errors to this method. The early return keeps the error from
                // being handled twice.
                super.onReceivedError(view, errorCode, description, failingUrl);
                //6.0以下
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // Before 6.0 this overload is called for errors on the main resource, so every
                // call here shows the reload layout and the top bar.
                findViewById(R.id.reload_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //6.0及以上
                if (request.isForMainFrame()) {
                    // Subresource failures, such as a broken image, are ignored; only a main-frame
                    // failure reveals the reload layout.
                    findViewById(R.id.reload_lay).setVisibility(View.VISIBLE);
                    findViewById(R.id.top_view).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only writes the SSL error to the log.
                Log.e("zwj", ".....onReceivedSslError");
            }
        }, new WebChromeClient(), alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                // Success is just logged; this callback does not finish the activity.
                Log.i("szg", "打开淘宝：success");
            }

            @Override
            public void onFailure(int code, String msg) {
                // Every failure is logged with its code and message through both loggers. Only
                // code -1 reaches the user, as a toast carrying the SDK's message.
                AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                Log.i("szg", "打开淘宝：" + code + msg);
                //提示失败
                if (code == -1) {
                    Toast.makeText(TaobaoAothActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sets up the layout's web_view for mobile pages: JavaScript and DOM storage on, pinch zoom
     * without on-screen buttons, and a wide viewport scaled to fit. It then installs clients,
     * calls loadUrl(url) and returns the same view instance. Every call therefore reconfigures
     * that one WebView rather than creating a new one.
     */
    private WebView getWebView(String url) {
        WebView mWebView = findViewById(R.id.web_view);
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        // A fixed text zoom of 100 keeps the page layout independent of the system font scale.
        setting.setTextZoom(100);
        setting.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from 5.0, hence the version check; older
            // versions keep their default.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Empty progress callback, so page progress is not shown by this client.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {


            }
        });
        // Mirrors the client passed to openByUrl in initView, so the WebView behaves the same
        // whichever of the two clients it ends up holding.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("szg", "start...");
                // Same marker check as the initView client: a matching URL finishes the activity
                // and is not loaded.
                if (url.contains("app/index.php?i=2&c=entry&do=index&m=tiger_newhu&code=999")) {
                    finish();
                    Log.i("szg", "close...");
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("zwj", ".....onPageFinished");

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //6.0以下
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

        // initView passes an empty string here, so this load starts before the SDK opens the real
        // URL in the same view.
        mWebView.loadUrl(url);
        return mWebView;
    }
}

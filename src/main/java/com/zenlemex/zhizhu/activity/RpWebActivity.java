/*
 * Hosts a web page in a WebView and lets that page call into the app through a JavaScript bridge
 * registered as "yhq". initView sets up the top bar, the QQ and WeChat SDK clients and the
 * WebView, and initData loads the page with the stored token. From the page, pushNextVC opens
 * another web screen, and shareXianjian either opens a withdrawal screen or shows a share dialog.
 * Each share option decodes one drawable into bmp, then saves it or sends it to WeChat or QQ; on
 * API 23+ saving and QQ sharing first go through the storage permission check. WeChat shares and
 * permission-gated QQ shares then post a request whose success reloads the page.
 */
package com.zenlemex.zhizhu.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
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
import android.widget.Toast;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.ShareDialog;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talratra.sdk.net.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RpWebActivity extends BasePermActivity {

    private WebView mWebView;
    private View reload_lay;
    private String url;
    private boolean titleBar;
    private String title;
    private boolean addDId;
    private ProgressBar progressBar;
    private View top_view;
    private boolean canGet = true;
    /**
     * Kept so onStop can dismiss the share dialog; shareXianjian replaces it each time it builds a
     * new one.
     */
    private ShareDialog dialog;
    /**
     * Set by the QQ option on API 23+ just before checkPermission(); doPermissinosSuc reads it to
     * share to QQ instead of saving, then clears it.
     */
    private boolean isQQ = false;
    private Tencent mTencent;

    IWXAPI api;
    /**
     * One WeChat option sends to a chat session and the other to the timeline; the value goes into
     * SendMessageToWX.Req.scene.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private int mTargetTimeLine = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Shared between the dialog handlers and doPermissinosSuc: it is decoded before the permission
     * check so the image is ready once permission is granted.
     */
    private Bitmap bmp = null;

    @Override
    public void initView()
    {
        ((ImageView) (findViewById(R.id.left_back))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow steps back through the page history first and leaves the activity
                // only when the WebView has no earlier page.
                if (mWebView.canGoBack()) mWebView.goBack();
                else
                    onBackPressed();
            }
        });
        // The close button leaves straight away, ignoring page history.
        findViewById(R.id.close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                onBackPressed();
            }
        });
        showTitle("天天领现金");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        // From KitKat the status bar is translucent, so the bar grows by the status bar height to
        // keep its 45dp content below it; e.g. at 3x density with a 72px status bar it is 72 + 135
        // = 207px tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }
        // Both SDK clients are created once here and reused by every share handler below.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        top_view = findViewById(R.id.top_view);
        reload_lay = findViewById(R.id.reload_lay);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);// 打开JavaScript　Support
        // Exposes AndroidtoJs to the page as window.yhq, so its script can call pushNextVC and
        // shareXianjian; only methods marked @JavascriptInterface are reachable.
        mWebView.addJavascriptInterface(new AndroidtoJs(), "yhq");//绑定App对象
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//自动打开js页面
        mWebView.getSettings().setBuiltInZoomControls(true);//设置支持缩放
        mWebView.getSettings().setSupportZoom(true);//设置使页面支持缩放
        mWebView.getSettings().setDisplayZoomControls(false);//隐藏控制器
        mWebView.getSettings().setUseWideViewPort(true);//设置为使用webview推荐的窗口
        mWebView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        mWebView.getSettings().setAppCacheEnabled(true);//设置允许缓存
        mWebView.getSettings().setDomStorageEnabled(true);//设置允许存储
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//https页面不加载http内容
        }

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.e("webview", ".....onReceivedHttpError");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar again in case onProgressChanged never reported 100.
                progressBar.setVisibility(View.GONE);
                Log.e("webview", ".....onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the request-based overload below receives errors, and its super call
                // forwards main-frame errors back here, so returning keeps the same error from
                // being handled twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                reload_lay.setVisibility(View.VISIBLE);
                top_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resource failures, such as one missing image, are ignored; only a failed
                // page load shows the reload layout and the top bar.
                if (request.isForMainFrame()) {
                    reload_lay.setVisibility(View.VISIBLE);
                    top_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing
                // the URL to another app.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("webview", ".....onReceivedSslError");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the bar shows and advances while loading and hides
                // at 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        });
    }

    @Override
    public void initData() {
        load();
    }

    private void load() {
        // The stored token goes in as the uid value after the '#', so it is part of the fragment
        // the page's script reads; a null token is concatenated as the text null.
        mWebView.loadUrl("https://www.cashapp.example/app/#/pages/huodong/cash/index?uid=" + SharePreUtil.getInstance(this).getToken());
    }

    /**
     * Re-runs the current page after a load error and hides the reload layout; with titleBar at
     * its default false the top bar is hidden again, undoing what the error callbacks showed.
     */
    public void onReLoad(View v) {
        if (mWebView != null) {
            mWebView.reload();
            reload_lay.setVisibility(View.GONE);
            if (!titleBar) {
                top_view.setVisibility(View.GONE);
            }
        }
    }

    // Methods callable from the page's JavaScript as "yhq"
    public class AndroidtoJs {

        /**
         * Bridge calls arrive on a WebView thread, and starting an activity works from there
         * without switching threads; any exception is caught and dropped.
         */
        @JavascriptInterface
        public void pushNextVC(String url) {
            try {
                Intent intent = new Intent(RpWebActivity.this, WebActivity.class);
                intent.putExtra("TITLE", "天天领现金");
                intent.putExtra("URL", url);
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void shareXianjian(String id) {
            // An empty or null id falls back to "0", which takes the share-dialog branch below.
            if(TextUtils.isEmpty(id)) {
                id="0";
            }
            // The value "6" skips the dialog and opens the withdrawal screen with IS_XJ set.
            if(id.equals("6")) {
                Intent intent = new Intent(RpWebActivity.this, ZFBWithDrawActivity.class);
                intent.putExtra("IS_XJ", true);
                startActivity(intent);
            }
            else runOnUiThread(new Runnable() { @Override public void run() {
                // Each of the five listeners first decodes the same drawable into bmp; if decoding
                // returns null the tap does nothing.
                dialog = new ShareDialog(RpWebActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hd);
                        if (bmp != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On API 23+ saving waits for the storage permission; with isQQ
                                // false, doPermissinosSuc then saves the picture.
                                checkPermission();
                            } else {
                                savePicture(bmp, "yhq_tt" + ".jpg");
                            }
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hd);
                        if (bmp != null) {
                            WXImageObject imageObject = new WXImageObject(bmp);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imageObject;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Gives each WeChat request its own transaction id, the type followed
                            // by the current millisecond count.
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            req.scene = mTargetScene;
                            api.sendReq(req);
                            // Posts the ttlxj_api request right after handing the image to WeChat;
                            // a successful reply reloads the page in onResponse.
                            setZT();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hd);
                        if (bmp != null) {
                            WXImageObject imageObject = new WXImageObject(bmp);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imageObject;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            req.scene = mTargetTimeLine;
                            api.sendReq(req);
                            setZT();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hd);
                        if (bmp != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Marks the pending action as a QQ share so doPermissinosSuc
                                // shares instead of saving.
                                isQQ = true;
                                checkPermission();
                            } else {
                                Bundle params = new Bundle();
                                // QQ receives the local file path of the image saved to the
                                // gallery; if saving fails, the path is null and a failure toast
                                // shows.
                                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, savePictureqq(bmp, "yhq_" + getIntStr("ID") + ".jpg"));
                                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "返回" + getResources().getString(R.string.app_name));
                                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                                mTencent.shareToQQ(RpWebActivity.this, params, new BaseUiListener());
                            }
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hd);
                        if (bmp != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkPermission();
                            } else {
                                savePicture(bmp, "");
                            }
                        }
                    }
                });
                dialog.show();
            }});
        }
    }

    /**
     * Receives QQ share callbacks; every callback body is empty, so results are ignored.
     */
    private class BaseUiListener implements IUiListener {

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    }

    private String buildTransaction(final String type) {
        // For example "img" yields "img" followed by the millisecond value, while a null type
        // yields the millisecond value alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 保存图片到相册
     */
    public String savePicture(Bitmap bitmap, String picName) {
        // insertImage writes the bitmap into MediaStore and returns its content URI as a string,
        // or null on failure; CommonUtil then turns that URI into a file path.
        String insertUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", "description");
        String path = insertUrl == null ? null : CommonUtil.getRealPathFromURI(this, Uri.parse(insertUrl));
        if (path == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return null;
        }
        File appDir = new File(path);
        // 通知相册更新
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media scanner broadcast takes a file URI built from that path so the gallery picks
        // up the image.
        Uri uri = Uri.fromFile(appDir);
        intent.setData(uri);
        sendBroadcast(intent);
        Toast.makeText(this, "图片已保存到"+path, Toast.LENGTH_LONG).show();
        // Returns the file path so callers can reuse it; the failure branch above returns null.
        return path;
    }

    /**
     * Same steps as savePicture but without the success toast, because the returned path is passed
     * to QQ rather than shown.
     */
    public String savePictureqq(Bitmap bitmap, String picName) {
        String insertUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", "description");
        String path = insertUrl == null ? null : CommonUtil.getRealPathFromURI(this, Uri.parse(insertUrl));
        if (path == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return null;
        }
        File appDir = new File(path);
        // 通知相册更新
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(appDir);
        intent.setData(uri);
        sendBroadcast(intent);
        return path;
    }

    @Override
    protected String[] getPermissions() {
        // checkPermission() requests these storage permissions before anything is written to the
        // gallery.
        return PermissionConstant.PERMS_STORAGE;
    }

    @Override
    protected void doPermissinosSuc() {
        // isQQ selects the action that was pending when checkPermission() ran, and bmp still holds
        // the image decoded by that tap.
        if (isQQ) {
            Bundle params = new Bundle();
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, savePictureqq(bmp, "yhq_" + getIntStr("ID") + ".jpg"));
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "返回" + getResources().getString(R.string.app_name));
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
            mTencent.shareToQQ(RpWebActivity.this, params, new BaseUiListener());
            // Cleared so a later save tap in the same dialog is not taken for a QQ share.
            isQQ = false;
            setZT();
        } else {
            // Any other pending action saves bmp to the gallery.
            savePicture(bmp, "yhq_" + getIntStr("ID") + ".jpg");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed when the screen stops, for example on switching to WeChat or QQ, so the dialog
        // is not left attached to a stopped activity.
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Sends do=ttlxj_api with ajax=info_add through the base class's request(); onResponse reloads
     * the page when it succeeds.
     */
    private void setZT() {
        Map<String, String> map2 = new HashMap<>();
        map2.put("do", "ttlxj_api");
        map2.put("ajax", "info_add");
        request(map2);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        // Only the successful ttlxj_api reply sent by setZT is acted on; reloading makes the page
        // fetch its content again.
        if (isDo(info.params, "ttlxj_api") && info.isRequestOk) {
            mWebView.reload();
        }
    }
}

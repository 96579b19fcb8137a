/*
 * Shared base for the app's screens: onCreate sets the layout from getRootViewId and then runs
 * getParameters, initView and initData in that order, so subclasses can read intent extras before
 * building views and loading data. Two map-based request overloads fill the query map with stored
 * account fields, fixed routing keys and the device number before handing it to NetActivity, and
 * the overloads that show the loading dialog record the start time and URL that onResponse later
 * uses to keep the dialog up at least MIN_SHOW_TIME. On resume, qualifying clipboard text is sent
 * as a search query tagged isClip, and onResponse turns the reply into a dialog. It also holds
 * title-bar helpers, broadcast helpers whose receivers are tracked by action for removal in
 * onDestroy, and the analytics resume and pause calls.
 */
package com.zenlemex.zhizhu.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.ClipBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.widget.CliboardDialogManager;
import com.zenlemex.zhizhu.widget.ClipSearchDialogManager;
import com.zenlemex.zhizhu.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.NetWorkListener;
import com.talratra.sdk.net.ResponseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @function  基类
 */
public abstract class BaseActivity extends NetActivity {

    /**
     * Created lazily by showDialog and then reused; onResponse dismisses it only for the response
     * whose URL equals loadingUrl.
     */
    private LoadingDialog mDialog;
    /**
     * Action-to-receiver map filled by addAction and walked by destroyReceiver; it is created on
     * the first registration, so it stays null when nothing was registered. Keyed by action, so
     * one receiver per action is tracked.
     */
    private Map<String, BroadcastReceiver> receiverMap;
    /**
     * 显示dialog的最小时间 毫秒
     */
    private final long MIN_SHOW_TIME = 500;
    /**
     * 开始显示dialog方法调用的时间 毫秒
     */
    private long dialogShowTime;
    /**
     * 正在使用dialog的URL
     */
    private String loadingUrl;

    /**
     * Called last in onCreate, after initView, so the views already exist when data is loaded.
     */
    public abstract void initData();

    /**
     * Called after getParameters and after the content view is set, so findViewById works here.
     */
    public abstract void initView();

    /**
     * Layout resource id passed to setContentView in onCreate before any of the other init hooks
     * run.
     */
    public abstract int getRootViewId();

    private boolean isNeverAskAgain = false;
    /**
     * When true, onResume skips the clipboard check; it starts false and is package-visible, so a
     * subclass in this package can set it.
     */
    boolean isSplash=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first because initView and the title-bar helpers look up views
        // with findViewById.
        setContentView(getRootViewId());
        getParameters();
        initView();
        initData();

    }


    /**
     * Rescales density so that 667 dp spans the screen height minus the status bar. For example,
     * 1920 px tall with a 60 px status bar gives 1860 / 667 ≈ 2.79 density and densityDpi 446.
     * Both the application's and this activity's DisplayMetrics are changed in place, and
     * scaledDensity is set only on the application's metrics.
     */
    private void setCustomDensity(Activity activity, final Application application) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        int AutoHeightPix = appDisplayMetrics.heightPixels-CommonUtil.getStatusBarHeight(this);
        float targetDensity = AutoHeightPix / 667f;
        int targetDensityDpi = (int) (160 * targetDensity);
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        appDisplayMetrics.scaledDensity=targetDensity;


        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.densityDpi = targetDensityDpi;
        activityDisplayMetrics.density = targetDensity;
    }

    /**
     * Reads a String extra from the launching intent, which is null when the extra is absent.
     */
    protected String getIntStr(String str) {
        return getIntent().getStringExtra(str);
    }

    public void setTextBold(TextView tv) {
        tv.getPaint().setFakeBoldText(true);
    }

    /**
     * True for a null list or an empty one.
     */
    protected boolean isNull(List list) {
        if (list == null) {
            return true;
        } else {
            return list.size() <= 0 ? true : false;
        }
    }

    /**
     * Returns false whenever second is null or empty, even if first is also empty; otherwise it is
     * a plain equals comparison.
     */
    protected boolean isEqual(String first, String second) {
        if (TextUtils.isEmpty(second)) {
            return false;
        }
        if (first.equals(second)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("aaaaa", "onrestart");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
        // Each time a non-splash screen resumes, the first clipboard item is read and, if it
        // qualifies, sent as a url_search query tagged isClip so onResponse can show the result
        // dialog. Any exception, such as an item without text, is swallowed so that resume carries
        // on.
        if(!isSplash) {
            //判断剪切板有内容的时候
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipboard.getPrimaryClip()!=null)
                if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0) {
                    //获取内容
                    String clipText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    // Text qualifies only if it is longer than 20 characters, is not all digits,
                    // and differs from the text stored by SharePreUtil getClip. For example, a
                    // 25-digit string is skipped by isNumeric, while a 21-character link is sent.
                    if (clipText.length()>20&&!isNumeric(clipText)&&!clipText.equals(SharePreUtil.getInstance(this).getClip())) {
                        Map<String,String> map = new HashMap<>();
                        map.put("do","ajax_api");
                        map.put("type","url_search");
                        map.put("isClip","true");
                        map.put("url",clipText);
                        // request(Map) adds the account and device fields and the fixed endpoint;
                        // the isClip entry lets onResponse recognize the reply through
                        // response.params.
                        request(map);
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * The pattern must match the whole string, so only digits pass: "123" is true, while "12a" and
     * "-5" are false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Set only by registerClipEvents; onDestroy removes the listener when both this and the
     * listener are non-null.
     */
    private ClipboardManager mClipboardManager;
    ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;

    /**
     * Starts listening for clipboard changes via registerClipEvents.
     */
    private void shotClip() {
        registerClipEvents();
    }

    /**
     * Registers a listener that runs while this activity is at the top of the task. It sends the
     * new clipboard text as an isClip url_search query and then clears the clipboard through
     * CommonUtil. Unlike onResume, it applies no length, digit or duplicate check.
     */
    private void registerClipEvents() {
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            public void onPrimaryClipChanged() {
                if (isForeground(BaseActivity.this)) {
                    //判断 剪贴板中有没有内容
                    if (mClipboardManager.hasPrimaryClip() && mClipboardManager.getPrimaryClip().getItemCount() > 0) {
                        //获取内容
                        String clipText = mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                        Map<String,String> map = new HashMap<>();
                        map.put("do","ajax_api");
                        map.put("type","url_search");
                        map.put("isClip","true");
                        map.put("url",clipText);
                        request(map);
                        CommonUtil.clearClipboard(BaseActivity.this);
                    }
                }
            }
        };
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    //返回当前Activity是否位于任务栈顶
    public static boolean isForeground(Activity activity) {
        // Compares this activity's fully qualified class name against the top activity of the
        // current task.
        return isForeground(activity, activity.getClass().getName());
    }

    /**
     *
     * @param className 完整包名的类名
     */
    public static boolean isForeground(Context context, String className) {
        // Returns false for a null context or an empty class name; only the first entry returned
        // by getRunningTasks(1) is inspected.
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, so passing false undoes
     * exactly what passing true applied.
     */
    public void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * A user counts as logged in when the stored token is non-empty. When the token is missing and
     * openLogin is true, LoginActivity is started but false is still returned, so callers should
     * stop their own action.
     */
    protected boolean isLogin(boolean openLogin) {
        if (TextUtils.isEmpty(SharePreUtil.getInstance(this).getToken())) {
            if (openLogin) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            return false;
        }
        return true;
    }

    /**
     * Shows the back arrow wired to finish() and hides left_image. The layout must contain both
     * left_back and left_image, otherwise findViewById returns null and the call throws.
     */
    public void showBack() {
        final ImageView left = (ImageView) findViewById(R.id.left_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        left.setVisibility(View.VISIBLE);
        findViewById(R.id.left_image).setVisibility(View.GONE);
    }

    /**
     * Same as showBack() but with a caller-supplied click action in place of finish().
     */
    public void showBack(View.OnClickListener listener) {
        final ImageView left = (ImageView) findViewById(R.id.left_back);
        left.setOnClickListener(listener);
        left.setVisibility(View.VISIBLE);
        findViewById(R.id.left_image).setVisibility(View.GONE);
    }

    /**
     * left_image and left_back share the left slot: showing one hides the other.
     */
    public void showLeft(int imageRes, View.OnClickListener listener) {
        ImageView left = (ImageView) findViewById(R.id.left_image);
        left.setImageResource(imageRes);
        left.setOnClickListener(listener);
        left.setVisibility(View.VISIBLE);
        findViewById(R.id.left_back).setVisibility(View.GONE);
    }

    public void showLeft(int imageRes) {
        ImageView left = (ImageView) findViewById(R.id.left_image);
        left.setImageResource(imageRes);
        left.setVisibility(View.VISIBLE);
        findViewById(R.id.left_back).setVisibility(View.GONE);
    }

    public void showRightTv(String text, View.OnClickListener listener) {
        TextView tvright = (TextView) findViewById(R.id.right_tv);
        tvright.setText(text);
        tvright.setOnClickListener(listener);
        tvright.setVisibility(View.VISIBLE);
    }

    /**
     * right_image, right_image2 and right_image3 are independent slots; these helpers only make a
     * view visible and never hide the others.
     */
    public void showRight(int imageRes, View.OnClickListener listener) {
        ImageView tvright = (ImageView) findViewById(R.id.right_image);
        tvright.setImageResource(imageRes);
        tvright.setOnClickListener(listener);
        tvright.setVisibility(View.VISIBLE);
    }

    public void showRight(View.OnClickListener listener) {
        ImageView tvright = (ImageView) findViewById(R.id.right_image);
        tvright.setOnClickListener(listener);
        tvright.setVisibility(View.VISIBLE);
    }

    public void showRightSecond(int imageRes) {
        ImageView tvright = (ImageView) findViewById(R.id.right_image2);
        tvright.setImageResource(imageRes);
        tvright.setVisibility(View.VISIBLE);
    }    public void showRightSecond(int imageRes,View.OnClickListener listener) {
        ImageView tvright = (ImageView) findViewById(R.id.right_image2);
        tvright.setImageResource(imageRes);
        tvright.setOnClickListener(listener);
        tvright.setVisibility(View.VISIBLE);
    }

    public void showRightthred(int imageRes,View.OnClickListener listener) {
        ImageView tvright = (ImageView) findViewById(R.id.right_image3);
        tvright.setImageResource(imageRes);
        tvright.setOnClickListener(listener);
        tvright.setVisibility(View.VISIBLE);
    }

    public void showRightSecond(View.OnClickListener listener) {
        ImageView tvright = (ImageView) findViewById(R.id.right_image2);
        tvright.setOnClickListener(listener);
        tvright.setVisibility(View.VISIBLE);
    }

    public void showRight(int imageRes) {
        ImageView tvright = (ImageView) findViewById(R.id.right_image);
        tvright.setImageResource(imageRes);
        tvright.setVisibility(View.VISIBLE);
    }

    public void showTitle(String title, boolean isBold) {
        TextView tvcenter = (TextView) findViewById(R.id.center_title);
        tvcenter.setText(title);
        setTextBold(tvcenter);
    }

    public void showTitle(String title) {
        TextView tvcenter = (TextView) findViewById(R.id.center_title);
        tvcenter.setText(title);
    }

    public void showTitleBold(String title) {
        TextView tvcenter = (TextView) findViewById(R.id.center_title);
        tvcenter.getPaint().setFakeBoldText(true);
        tvcenter.setText(title);
    }


    @Override
    protected void onDestroy() {
        dismissDialog();
        destroyReceiver();
        super.onDestroy();
        if (mDialog != null){
            mDialog = null;
        }
        // The anonymous clipboard listener refers to this activity, so it is unregistered here
        // when it was registered.
        if(mClipboardManager!=null&&mOnPrimaryClipChangedListener!=null)
        mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);

    }


    /**
     * Hook run in onCreate before initView; the default does nothing, and a subclass can override
     * it to read intent extras with getIntStr before its views are built.
     */
    public void getParameters() {
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * drationTime is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public void showToast(String content, int drationTime) {
        Toast.makeText(this, content, drationTime).show();
    }

    /**
     * Adds the stored pid, rate, dluid, token (as uid) and openid where present, then the fixed
     * keys i and c, a caller-chosen or default m, and device_number and app. The result is sent to
     * the fixed endpoint with the device number as the third argument. The caller's map is
     * modified in place, and no loading dialog is shown.
     */
    public boolean request(Map<String, String> map) {
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getUrlPid())) {
            map.put("pid", SharePreUtil.getInstance(this).getUrlPid());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getRate())) {
            map.put("rate", SharePreUtil.getInstance(this).getUrlRate());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getUrlDluid())) {
            map.put("dluid", SharePreUtil.getInstance(this).getUrlDluid());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getToken())) {
            map.put("uid", SharePreUtil.getInstance(this).getToken());
        }

        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getOpenId())) {
            map.put("openid", SharePreUtil.getInstance(this).getOpenId());
        }

        map.put("i", "2");
        map.put("c", "entry");
        // A caller can route to another module by setting m beforehand; a missing or empty m
        // becomes the default value.
        if (!TextUtils.isEmpty(map.get("m"))) {
            map.put("m", map.get("m"));
        } else {
            map.put("m", "tiger_newhu");
        }
        map.put("device_number", CommonUtil.getIMEI(this));
        Log.i("szg", CommonUtil.getIMEI(this));
        map.put("app", CommonUtil.getAppCommonParam(this));
        return super.request("https://api.shop.example/app/index.php", map,CommonUtil.getIMEI(this));
    }

    /**
     * Sends an empty parameter map to url with the device number; nothing from SharePreUtil is
     * added.
     */
    public boolean request(String url) {
        return super.request(url, new HashMap(), CommonUtil.getIMEI(this));
    }

    /**
     * Like request(Map), except that m is always overwritten with the default. With showLoading,
     * the dialog is shown before sending, and its start time and the endpoint URL are recorded for
     * onResponse.
     */
    public boolean request(Map map, boolean showLoading) {
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getUrlPid())) {
            map.put("pid", SharePreUtil.getInstance(this).getUrlPid());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getRate())) {
            map.put("rate", SharePreUtil.getInstance(this).getUrlRate());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getUrlDluid())) {
            map.put("dluid", SharePreUtil.getInstance(this).getUrlDluid());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getToken())) {
            map.put("uid", SharePreUtil.getInstance(this).getToken());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getOpenId())) {
            map.put("openid", SharePreUtil.getInstance(this).getOpenId());
        }


        map.put("i", "2");
        map.put("c", "entry");
        map.put("m", "tiger_newhu");
        map.put("device_number", CommonUtil.getIMEI(this));
        map.put("app", CommonUtil.getAppCommonParam(this));
        if (showLoading) {
            showDialog();
            // dialogShowTime and loadingUrl are shared by all the loading overloads; a second
            // loading request overwrites them, so only the latest URL's response dismisses the
            // dialog.
            dialogShowTime = System.currentTimeMillis();
            loadingUrl = "https://api.shop.example/app/index.php";
        }
        return super.request("https://api.shop.example/app/index.php", map, CommonUtil.getIMEI(this));
    }

    public boolean request(String url, boolean showLoading) {
        return super.request(url, new HashMap(), CommonUtil.getIMEI(this));
    }

    /**
     * Unlike request(Map, boolean), the dialog is shown only after NetActivity.request returns
     * true, so a rejected request leaves no dialog. useToken chooses between the stored token and
     * null for NetActivity, and the listener is passed through.
     */
    public boolean request(String url, Map<String, String> map, boolean useToken, NetWorkListener listener, boolean showLoading) {
        boolean requestSuccess = super.request(url, map, useToken ? SharePreUtil.getInstance(this).getToken() : null, listener);
        if (showLoading && requestSuccess) {
            showDialog();
            dialogShowTime = System.currentTimeMillis();
            loadingUrl = url;
        }
        return requestSuccess;
    }

    /**
     * Same as the listener overload, but responses arrive through this activity's onResponse.
     */
    public boolean request(String url, Map<String, String> map, boolean useToken, boolean showLoading) {
        boolean requestSuccess = super.request(url, map, useToken ? SharePreUtil.getInstance(this).getToken() : null);
        if (showLoading && requestSuccess) {
            showDialog();
            dialogShowTime = System.currentTimeMillis();
            loadingUrl = url;
        }
        return requestSuccess;
    }

    /**
     * Shows no dialog; token handling is the same as in the overloads above.
     */
    public boolean request(String url, final Map<String, String> map, boolean useToken) {
        return super.request(url, map, useToken ? SharePreUtil.getInstance(this).getToken() : null);
    }

    /**
     * Uses NetActivity.requestNoToast, with dialog handling matching request(String, Map, boolean,
     * boolean).
     */
    public boolean requestNoToast(String url, Map<String, String> map, boolean useToken, boolean showLoading) {
        boolean requestSuccess = super.requestNoToast(url, map, useToken ? SharePreUtil.getInstance(this).getToken() : null);
        if (showLoading && requestSuccess) {
            showDialog();
            dialogShowTime = System.currentTimeMillis();
            loadingUrl = url;
        }
        return requestSuccess;
    }

    public boolean requestNoToast(String url, Map<String, String> map, boolean useToken) {
        return super.requestNoToast(url, map, useToken ? SharePreUtil.getInstance(this).getToken() : null);
    }

    /**
     * Keeps the loading dialog visible for at least MIN_SHOW_TIME, but only for the response whose
     * URL equals loadingUrl. For example, a reply 200 ms after showDialog waits another 300 ms,
     * while a reply after 700 ms dismisses at once. super.onResponse then runs, and isClip
     * responses are turned into a dialog.
     */
    @Override
    public void onResponse(ResponseInfo response) {
        if (mDialog != null && mDialog.isShowing() && response.url.equals(loadingUrl)) {
            long currentTime = System.currentTimeMillis();
            long timeSpan = currentTime - dialogShowTime;
            if (timeSpan < MIN_SHOW_TIME) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, MIN_SHOW_TIME - timeSpan);
            } else {
                dismissDialog();
            }
        }
        super.onResponse(response);
        // isParam tests the params that came back with the response for isClip=true, which the
        // clipboard requests from onResume and registerClipEvents set.
        if(isParam(response.params,"isClip","true")){
            try{
            // Parses the body as a ClipBean. A result in getData opens the search dialog with the
            // original text; otherwise the clipboard dialog shows the server message, or the raw
            // text when it is longer than 20 characters.
            ClipBean bundle = JSON.parseObject(response.content, ClipBean.class);
            if(bundle.getData()!=null)
                new ClipSearchDialogManager(this,bundle.getData(),response.params.get("url")).showNoticeDialog();
            else if(!TextUtils.isEmpty(bundle.getMsg()))
                new CliboardDialogManager(this,bundle.getMsg()).showNoticeDialog();
            else if(response.params.get("url").length()>20) {
                new CliboardDialogManager(this, response.params.get("url")).showNoticeDialog();
            }

        }catch (Exception e){
                // If parsing or building the dialog throws, the raw text is still offered when it
                // is longer than 20 characters; a second failure is ignored.
                if(response.params.get("url").length()>20){
                    try {
                        new CliboardDialogManager(this, response.params.get("url")).showNoticeDialog();
                    }catch (Exception f){

                    }
                }

            }

            // The clipboard is cleared after every isClip response, so the same text is not
            // searched again on the next resume.
            CommonUtil.clearClipboard(this);
        }




    }

    /**
     * Creates the dialog on first use and skips show() once the activity has been destroyed.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        if (!hasDestroy()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Each sendBroadcast overload uses key as the action and stores the value under a type-named
     * extra ("String", "int", "boolean" or "object"), so a receiver must read the extra that
     * matches the sender's type.
     */
    public void sendBroadcast(String key, String content) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(key);
        intentBroadcast.putExtra("String", content);
        sendBroadcast(intentBroadcast);
    }

    public void sendBroadcast(String key, int value) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(key);
        intentBroadcast.putExtra("int", value);
        sendBroadcast(intentBroadcast);
    }

    public void sendBroadcast(String key, boolean value) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(key);
        intentBroadcast.putExtra("boolean", value);
        sendBroadcast(intentBroadcast);
    }

    public void sendBroadcast(String key, Serializable value) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(key);
        intentBroadcast.putExtra("object", value);
        sendBroadcast(intentBroadcast);
    }

    public void sendBroadcast(String action) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(action);
        sendBroadcast(intentBroadcast);
    }

    /**
     * Registers the receiver for a single action and records it for destroyReceiver; a
     * registration that throws is logged and not recorded.
     */
    public void addAction(String action, BroadcastReceiver receiver) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            registerReceiver(receiver, intentFilter);
            if (receiverMap == null)
                receiverMap = new HashMap<String, BroadcastReceiver>();
            receiverMap.put(action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters every recorded receiver; called from onDestroy before super.onDestroy.
     */
    public void destroyReceiver() {
        if (receiverMap != null) {
            for (String key : receiverMap.keySet()) {
                BroadcastReceiver receiver = receiverMap.get(key);
                if (receiver != null)
                    unregisterReceiver(receiver);
            }
        }
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older versions this always
     * reports false.
     */
    public boolean hasDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else if (isDestroyed()) {
            return true;
        }
        return false;
    }
}

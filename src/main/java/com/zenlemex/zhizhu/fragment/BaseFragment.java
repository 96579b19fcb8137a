/*
 * Base for the app's fragments. It inflates the root view once and reuses it, and it wraps the
 * NetFragment request calls so they attach the stored token and can show a shared loading dialog.
 * That dialog is dismissed only by the response for the URL that opened it, and it stays up for at
 * least 500 ms. After each response, a request flagged isClip=true turns into a clipboard search
 * dialog. Broadcast helpers send intents under fixed extra keys, and receivers added through
 * addAction are unregistered in onDestroy, together with the dialog dismissal and the hasDestory
 * flag.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.activity.LoginActivity;
import com.zenlemex.zhizhu.bean.ClipBean;
import com.zenlemex.zhizhu.common.Api;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.widget.CliboardDialogManager;
import com.zenlemex.zhizhu.widget.ClipSearchDialogManager;
import com.zenlemex.zhizhu.widget.LoadingDialog;
import com.talratra.sdk.net.NetWorkListener;
import com.talratra.sdk.net.ResponseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFragment extends NetFragment {
    //是否销毁
    private boolean hasDestory;
    /**
     * Created lazily by showDialog and reused for every request from this fragment.
     */
    public LoadingDialog mDialog;
    //子fragment广播集合
    private Map<String, BroadcastReceiver> receiverMap;

    //url
    private String loadingUrl;

    //布局
    private View rootView;

    /**
     * Returns false whenever s2 is empty; otherwise it calls s1.equals(s2), so s1 must not be
     * null.
     */
    protected boolean isEqual(String s1, String s2) {
        if (TextUtils.isEmpty(s2)) {
            return false;
        }
        if (s1.equals(s2)) {
            return true;
        }
        return false;
    }

    /**
     * Treats a null list and an empty list the same: both return true.
     */
    protected boolean isNull(List list) {
        if (list == null) {
            return true;
        }
        if (list.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * True only when params["do"] equals doStr and the request is not flagged isClip=true, so a
     * clipboard lookup never matches any action name.
     */
    protected boolean isDo(Map params, String doStr) {
        if (params == null) {
            return false;
        }
        if (params.get("do") == null) {
            return false;
        }
        if (!params.get("do").equals(doStr)) {
            return false;
        }
        if (isParam(params, "isClip", "true")) {
            return false;
        }
        return true;
    }

    /**
     * True if any entry matches; an empty array returns false.
     */
    protected boolean isDo(Map params, String[] doStrs) {
        for (String doStr : doStrs) {
            if (isDo(params, doStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the stored value with equals, so a value of a type other than String never matches
     * valueStr.
     */
    protected boolean isParam(Map params, String doStr, String valueStr) {
        if (params == null) {
            return false;
        }
        if (params.get(doStr) == null) {
            return false;
        }
        if (!params.get(doStr).equals(valueStr)) {
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getParameters runs on every onCreateView, even when the cached view is reused.
        getParameters();
        // The view is inflated with a null parent and cached in rootView, so initView and initData
        // run only on the first creation.
        if (rootView == null) {
            rootView = inflater.inflate(getRootViewId(), null);
            initView(rootView);
            initData();
        } else {
            // On later calls the cached view may still hang in the previous container, and Android
            // throws IllegalStateException when a view that already has a parent is added again,
            // so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void getParameters() {

    }

    public abstract int getRootViewId();

    public abstract void initView(View rootView);

    public abstract void initData();

    /**
     * Logged in means a non-empty stored token; when it is missing and goLogin is true,
     * LoginActivity is opened before returning false.
     */
    protected boolean isLogin(boolean goLogin) {
        if (TextUtils.isEmpty(SharePreUtil.getInstance(getContext()).getToken())) {
            if (goLogin)
                startActivity(new Intent(getActivity(), LoginActivity.class));
            return false;
        }
        return true;
    }

    protected void resetPtr() {

    }

    /**
     * @param url         请求的接口
     * @param params      参数
     * @param isNeedToken 是否带上token
     * @param listener    NetWorkListener
     * @param isShowDial  false 不显示Dialog
     */
    public boolean request(String url, Map<String, String> params, boolean isNeedToken, NetWorkListener listener, boolean isShowDial) {
        // The token is passed only when isNeedToken is true, otherwise null. The dialog opens only
        // if the request was accepted, and the time and URL are recorded so onResponse can close
        // it for this URL alone; a later request overwrites them.
        boolean result = super.request(url, params, isNeedToken ? SharePreUtil.getInstance(getActivity()).getToken() : null, listener);
        if (isShowDial && result) {
            showDialog();
            dialogShowTime = System.currentTimeMillis();
            loadingUrl = url;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation so that showDialog works again after the fragment is recreated.
        hasDestory = false;
    }

    public boolean request(String url, Map<String, String> params, boolean isNeedToken, boolean isShowDial) {
        boolean result = super.request(url, params, isNeedToken ? SharePreUtil.getInstance(getActivity()).getToken() : null);
        if (isShowDial && result) {
            showDialog();
            dialogShowTime = System.currentTimeMillis();
            loadingUrl = url;
        }
        return result;
    }

    public void setTextBold(TextView textView) {
        textView.getPaint().setFakeBoldText(true); //设置字体加粗
    }

    /**
     * Changes the caller's map. Each optional field from SharePreUtil is added only when its check
     * is non-empty, and the token is sent as uid. The request goes to API_IP2 with the IMEI as the
     * third argument. No dialog is shown here, so loadingUrl is left as it was.
     */
    public boolean request(Map<String, String> params) {
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(getActivity()).getUrlPid())) {
            params.put("pid", SharePreUtil.getInstance(getActivity()).getUrlPid());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(getActivity()).getRate())) {
            params.put("rate", SharePreUtil.getInstance(getActivity()).getUrlRate());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(getActivity()).getUrlDluid())) {
            params.put("dluid", SharePreUtil.getInstance(getActivity()).getUrlDluid());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(getActivity()).getToken())) {
            params.put("uid", SharePreUtil.getInstance(getActivity()).getToken());
        }
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(getActivity()).getOpenId())) {
            params.put("openid", SharePreUtil.getInstance(getActivity()).getOpenId());
        }
        params.put("i", "2");
        params.put("c", "entry");
        // A caller-supplied m is kept; only a missing or empty one falls back to tiger_newhu.
        if (TextUtils.isEmpty(params.get("m"))) {
            params.put("m", "tiger_newhu");
        } else {
            params.put("m", params.get("m"));
        }
        params.put("device_number", CommonUtil.getIMEI(getActivity()));
        params.put("app", CommonUtil.getAppCommonParam(getActivity()));
        // Logs the common app parameter under the tag "szg" on every call.
        Log.i("szg", CommonUtil.getAppCommonParam(getActivity()));
        return super.request(Api.API_IP2, params, CommonUtil.getIMEI(getActivity()));
    }

    /**
     * Same dialog handling as request, but it goes through requestNoToast on the parent.
     */
    public boolean requestNoToast(String url, Map<String, String> params, boolean isNeedToken, boolean isShowDial) {
        boolean result = super.requestNoToast(url, params, isNeedToken ? SharePreUtil.getInstance(getActivity()).getToken() : null);
        if (isShowDial && result) {
            showDialog();
            dialogShowTime = System.currentTimeMillis();
            loadingUrl = url;
        }
        return result;
    }

    /**
     * Never shows the loading dialog.
     */
    public boolean requestNoToast(String url, Map<String, String> params, boolean isNeedToken) {
        return super.requestNoToast(url, params, isNeedToken ? SharePreUtil.getInstance(getActivity()).getToken() : null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set each time a request opens the dialog; read only in onResponse.
     */
    private long dialogShowTime;
    private final long MIN_SHOW_TIME = 500;


    /**
     * Example: the dialog opens at t=0 and the matching response arrives at 200 ms, so cTime is
     * 200 and a timer dismisses it 300 ms later. A response at 800 ms dismisses it at once.
     */
    @Override
    public void onResponse(ResponseInfo rep) {
        // 加载框至少显示 MIN_SHOW_TIME 毫秒
        if (mDialog != null && mDialog.isShowing()) {
            // Responses for other URLs leave the dialog open.
            if (rep.url.equals(loadingUrl)) {
                long cTime = System.currentTimeMillis() - dialogShowTime;
                if (cTime < MIN_SHOW_TIME) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, MIN_SHOW_TIME - cTime);
                } else {
                    dismissDialog();
                }
            }
        }

        // The parent's handling runs for every response, after the dialog step and whatever the
        // URL.
        super.onResponse(rep);
        // Any response flagged isClip=true is parsed as a ClipBean. Non-null data shows the search
        // dialog for the url parameter. No data, or any parse exception, shows the plain clipboard
        // dialog, but only when the url parameter is longer than 20 characters; a 15-character url
        // shows nothing.
        if (isParam(rep.params, "isClip", "true")) {
            try {
                ClipBean clipBean = JSON.parseObject(rep.content, ClipBean.class);
                if (clipBean.getData() != null) {
                    ClipSearchDialogManager clipSearchDialogManager = new ClipSearchDialogManager(getActivity(), clipBean.getData(), rep.params.get("url"));
                    clipSearchDialogManager.showNoticeDialog();
                } else {
                    if (rep.params.get("url").length() > 20) {
                        CliboardDialogManager cliboardDialogManager = new CliboardDialogManager(getActivity(), rep.params.get("url"));
                        cliboardDialogManager.showNoticeDialog();
                    }
                }
            } catch (Exception e) {
                if (rep.params.get("url").length() > 20) {
                    CliboardDialogManager cliboardDialogManager = new CliboardDialogManager(getActivity(), rep.params.get("url"));
                    cliboardDialogManager.showNoticeDialog();
                }
            }
        }

    }


    /**
     * Once onDestroy has set hasDestory, the dialog is still created if needed but never shown.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(getActivity());
        }
        if (!hasDestroy()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
        }
    }

    public void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String s, int time) {
        Toast.makeText(getActivity(), s, time).show();
    }

    @Override
    public void onDestroy() {
        // Set before the other cleanup so that a showDialog call arriving later does nothing.
        hasDestory = true;
        dismissDialog();
        destroyReceiver();
        super.onDestroy();
    }

    /**
     * Each sendBroadcast overload puts its value under a fixed key ("String", "int" or "object"),
     * which receivers must read by that key.
     */
    public void sendBroadcast(String action, String stringExtra) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("String", stringExtra);
        getActivity().sendBroadcast(intent);
    }

    public void sendBroadcast(String action, int intExtra) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("int", intExtra);
        getActivity().sendBroadcast(intent);
    }

    public void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        getActivity().sendBroadcast(intent);
    }

    public void sendBroadcast(String action, Serializable s) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("object", s);
        getActivity().sendBroadcast(intent);
    }

    /**
     * 添加一个监听， 在Fragment 销毁时会自动注销
     *
     * @param action
     * @param receiver
     */
    public void addAction(String action, BroadcastReceiver receiver) {
        // The receiver is stored only after registration succeeds; any exception is printed and
        // the receiver is not tracked for automatic unregistering.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            getActivity().registerReceiver(receiver, intentFilter);
            if (receiverMap == null) {
                receiverMap = new HashMap<>();
            }
            receiverMap.put(action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters each tracked receiver through the activity, so it relies on getActivity() still
     * being available during onDestroy.
     */
    public void destroyReceiver() {
        if (receiverMap != null) {
            for (String key : receiverMap.keySet()) {
                BroadcastReceiver receiver = receiverMap.get(key);
                if (receiver != null) {
                    getActivity().unregisterReceiver(receiver);
                }
            }
        }
    }

    public boolean hasDestroy() {
        return hasDestory;
    }

}

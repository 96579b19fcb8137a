/*
 * Fragment base class that sends API requests through NetWork and acts as their default listener,
 * grading each reply before subclasses read it. Each request overload first checks connectivity.
 * When offline it returns false, and all but the NoToast variants show a toast. Only the first
 * overload also feeds a made-up failed ResponseInfo back through onResponse. onResponse parses the
 * body as BaseBean and marks isOk false when error is "1". It then stores ResponeHandle's result
 * code and sets isRequestOk only when that code is "999". Two inner listeners act on a "0" result
 * code: one shows a disabled-account dialog, the other resends a saved request with the stored
 * token.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.bean.BaseBean;
import com.zenlemex.zhizhu.common.Api;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.net.ResponeHandle;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.widget.ConfirmDialog;
import com.talratra.sdk.net.NetWork;
import com.talratra.sdk.net.NetWorkListener;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class NetFragment extends Fragment implements NetWorkListener {

    //公共型网络请求回调（继承此类后实现onRespons之前必须调用超类的response方法）
    @Override
    public void onResponse(ResponseInfo response) {
        // A body that fails to parse as BaseBean, including the empty content of the offline path,
        // is ignored here, so isOk keeps the value it arrived with.
        try {
            BaseBean baseBean = JSON.parseObject(response.content, BaseBean.class);
            // Only the exact string "1" flips isOk; a null or empty error field leaves the
            // response as NetWork delivered it.
            if (!TextUtils.isEmpty(baseBean.getError()) && baseBean.getError().equals("1")) {
                response.isOk = false;
            }
        } catch (Exception e) {
        }
        // When isOk is true but content is null, neither branch runs and isRequestOk is left
        // untouched.
        if (response.isOk && response.content != null) {
            if (Api.SHOW_LOG) {
                Log.i("szg", "szg: " + response.url + "------" + response.content);
            }

            // Only "999" counts as success here, so a code such as "0" still ends with isRequestOk
            // false; subclasses branch on isRequestOk after calling this method.
            response.resultCode = ResponeHandle.isSuccess(getActivity(), response);
            if (
                    response.resultCode.equals("999")
                    ) {
                response.isRequestOk = true;
            } else {
                response.isRequestOk = false;
            }
        } else if (!response.isOk) {
            response.isRequestOk = false;
            Log.e("zwj", "....请求服务器失败_" + response.url);
            Log.e("zwj", "....请求服务器失败_" + response.error.errorInfo);
        }
    }

    //API接口请求
    public boolean request(String url, Map<String, String> params, String key) {
        // The toast needs an attached Activity, so a detached fragment skips it but still builds
        // the failure below.
        if (!CommonUtil.isNetConnected(getActivity())) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            }

            // The made-up failure carries the caller's url and params, so a subclass onResponse
            // that matches replies by params still runs its failure handling, such as closing the
            // refresh header.
            ResponseInfo response = new ResponseInfo();
            response.isOk = false;
            response.content = "";
            response.params = params;
            response.url = url;
            onResponse(response);
            return false;
        }
        NetWork.request(this, url, params, key);
        return true;
    }

    //API接口请求
    public boolean request(String url, Map<String, String> params, boolean issign) {
        if (!CommonUtil.isNetConnected(getActivity())) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        NetWork.request(this, url, params, "");
        return true;
    }

    //API接口请求
    public boolean request(String url, Map<String, String> params, String key, NetWorkListener callback) {
        if (!CommonUtil.isNetConnected(getActivity())) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        NetWork.request(callback, url, params, key);
        return true;
    }

    /**
     * Same as the first overload, except that offline it shows no toast and sends no made-up
     * failure, leaving the false return as the only signal.
     */
    public boolean requestNoToast(String url, Map<String, String> params, String key) {
        if (!CommonUtil.isNetConnected(getActivity())) {
            return false;
        }
        NetWork.request(this, url, params, key);
        return true;
    }

    public boolean requestNoToast(String url, Map<String, String> params, String key, NetWorkListener callback) {
        if (!CommonUtil.isNetConnected(getActivity())) {
            return false;
        }
        NetWork.request(callback, url, params, key);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks NetWork to cancel requests registered with this fragment as their listener;
        // requests sent with a separate callback were registered under that callback instead.
        NetWork.cancelRequest(this);
    }


    /**
     * 登陆被踢出
     */
    class LoginOutListener implements NetWorkListener {
        public Map<String, String> params = new LinkedHashMap<String, String>();


        @Override
        public void onResponse(ResponseInfo response) {
            // On a "0" code the dialog offers only confirmation; confirming clears the stored
            // login and opens MainActivity, but only when a login is actually stored.
            String isSuccess = ResponeHandle.isSuccess(getActivity(), response);

            if (isSuccess.equals("0")) {
                ConfirmDialog confirm = new ConfirmDialog(getActivity(), "您的账号已被禁用", new ConfirmDialog.onConfirmClickListenr() {
                    @Override
                    public void onConfirm() {
                        //登录状态失效
                        if (LoginStorage.read(getActivity()) != null) {
                            LoginStorage.remove(getActivity());
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirm.showCancel(false);
                confirm.show();
            }
        }
    }

    //自动刷新token并请求失败刷新token
    class ReInitListener implements NetWorkListener {
        /**
         * Own copy of the request parameters, filled by the constructor.
         */
        public Map<String, String> params = new LinkedHashMap<String, String>();
        String url;


        public ReInitListener(String url, Map<String, String> params) {
            this.url = url;
            // putAll copies the caller's entries, so later edits to the caller's map do not change
            // what the retry sends.
            this.params.putAll(params);
        }

        @Override
        public void onResponse(ResponseInfo response) {
            String isSuccess = ResponeHandle.isSuccess(getActivity(), response);

            if (isSuccess.equals("0")) {
                Log.e("zwj", ".............reinit_Respons success");
                Log.e("zwj", ".............reinit_url " + url);
                // Resends through the first request overload with the refreshed token as key, so
                // the retried reply reaches this fragment's onResponse, not this listener.
                request(url, params, SharePreUtil.getInstance(getActivity()).getToken());
            } else {
                Log.e("zwj", ".............reinit_Respons faile");
                //已经登陆，返回false则为登陆失效
                if (LoginStorage.read(getActivity()) != null) {
                    //登录状态失效
                    Log.e("zwj", ".............reinit_Respons faile logout");
                    // Without a "0" code the stored login is dropped silently; nothing is shown to
                    // the user.
                    LoginStorage.remove(getActivity());
                }
            }
        }
    }
}

/*
 * Base activity that sends requests through NetWork and checks each response before subclasses
 * read it. Every request method first checks connectivity. Offline, the plain request overload
 * toasts and feeds a failed ResponseInfo into onResponse, so subclasses still get a callback.
 * onResponse reads a status envelope, turns status "444" into a failure with its messages toasted,
 * then sets isRequestOk from ResponeHandle.isSuccess. isDo and isParam let subclasses route
 * responses by their "do" parameter. The activity registers with the application on create and
 * cancels its requests and unregisters on destroy.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.bean.BaseBean;
import com.zenlemex.zhizhu.common.Api;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.common.ZhiZhuApp;
import com.zenlemex.zhizhu.net.ResponeHandle;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.NetWork;
import com.talratra.sdk.net.NetWorkListener;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class NetActivity extends FragmentActivity implements NetWorkListener {


    /**
     * 是否含有某个参数
     */
    protected boolean isParam(Map param, String key, String value) {
        if (param == null) return false;
        if (param.get(key) == null) {
            return false;
        }
        // The stored value is compared with equals. A null map or missing key gives false, so
        // {no444: "true"} matches only the value "true".
        if (!param.get(key).equals(value)) return false;

        return true;
    }

    public boolean request(String url, Map<String, String> param, String tag) {

        if (!CommonUtil.isNetConnected(this)) { // 检查网络
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
            // The synthetic failure carries the caller's params and url, so subclass onResponse
            // can still route it with isDo and show its failure state.
            ResponseInfo response = new ResponseInfo();
            response.isOk = false;
            response.content = "";
            response.params = param;
            response.url = url;
            onResponse(response);
            return false;
        }
        NetWork.request(this, url, param, tag);
        return true;
    }

    /**
     * With a separate listener, going offline only shows a toast. The listener gets no callback.
     */
    public boolean request(String url, Map<String, String> param, String tag, NetWorkListener listener) {

        if (!CommonUtil.isNetConnected(this)) { // 检查网络
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
            return false;
        }
        NetWork.request(listener, url, param, tag);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ZhiZhuApp) getApplication()).addActivity(this);
    }

    /**
     * Silent variant: offline gives no toast and no synthetic response. The caller only sees
     * false.
     */
    public boolean requestNoToast(String url, Map<String, String> param, String tag) {

        if (!CommonUtil.isNetConnected(this)) { // 检查网络
            return false;
        }
        NetWork.request(this, url, param, tag);
        return true;
    }


    public boolean requestNoToast(String url, Map<String, String> param, String tag, NetWorkListener listener) {

        if (!CommonUtil.isNetConnected(this)) { // 检查网络
            return false;
        }
        NetWork.request(listener, url, param, tag);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests registered with this activity as listener.
        NetWork.cancelRequest(this);
        ((ZhiZhuApp) getApplication()).removeActivity(this);
    }

    public void cancelRequest() {
        NetWork.cancelRequest(this);
    }


    protected boolean isDo(Map param, String value) {
        // 是否包含do参数和具体的值
        if (param == null) return false;
        if (param.get("do") == null) return false;
        if (!param.get("do").equals(value)) return false;
        // A matching "do" is still rejected when the params carry isClip=true. For example, {do:
        // ajax_api, isClip: true} returns false.
        if (isParam(param, "isClip", "true")) return false;

        return true;
    }

    @Override
    public void onResponse(ResponseInfo response) {

        try {
            // A body that fails to parse, or parses to null, throws here. The exception is
            // swallowed so the result checks below still run.
            BaseBean baseBean = JSON.parseObject(response.content, BaseBean.class);
            String status = baseBean.getStatus();

            if (!TextUtils.isEmpty(baseBean.getError())) {
            }

            if (!TextUtils.isEmpty(status)) {
                // Status "444" is handled unless the params carry no444=true. It forces isOk
                // false, which makes isRequestOk false below, and toasts msg and message, both if
                // both are set.
                if (!isParam(response.params, "no444", "true")) {
                    if (baseBean.getStatus().equals("444")) {
                        if (isDo(response.params, "logins_api")) {
                            MobclickAgent.onEvent(this, "XN_LOGIN_FAIL_TIMES");
                        }
                        response.isOk = false;
                        if (!TextUtils.isEmpty(baseBean.getMsg())) {
                            Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        if (!TextUtils.isEmpty(baseBean.getMessage())) {
                            Toast.makeText(this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // isRequestOk becomes true only when isOk is set, content is non-empty and
        // ResponeHandle.isSuccess returns "999".
        if (response.isOk && !TextUtils.isEmpty(response.content)) {
            if (Api.SHOW_LOG)
                Log.i("szg", "szg: " + response.url + "------" + response.content);
            response.resultCode = ResponeHandle.isSuccess(this, response);
            if (response.resultCode.equals("999")) {
                response.isRequestOk = true;

            } else {
                response.isRequestOk = false;
            }
        } else {
            if (!response.isOk) {
                response.isRequestOk = false;
                Log.e("zwj", "....请求服务器失败_" + response.url);
                Log.e("zwj", "....请求服务器失败_" + response.error.errorInfo);
            }
        }
    }


    /**
     * When ResponeHandle.isSuccess returns "0", a confirm dialog reports the account as disabled.
     * Confirming removes the stored login and opens MainActivity, but only if a login was stored.
     */
    class LoginOutListener implements NetWorkListener {
        public Map<String, String> params = new LinkedHashMap<String, String>();

        @Override
        public void onResponse(ResponseInfo response) {
            String resultCode = ResponeHandle.isSuccess(NetActivity.this, response);
            if (resultCode.equals("0")) {
                ConfirmDialog dialog = new ConfirmDialog(NetActivity.this, "您的账号已被禁用", new ConfirmDialog.onConfirmClickListenr() {

                    @Override
                    public void onConfirm() {
                        // 删除登录信息
                        if (LoginStorage.read(NetActivity.this) != null) {
                            LoginStorage.remove(NetActivity.this);
                            Intent intent = new Intent(NetActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.showCancel(false);
                dialog.show();
            }

        }


    }

    /**
     * Keeps the url and a copy of the given params. Its response is only passed to
     * ResponeHandle.isSuccess, whose result is not used.
     */
    class ReInitListener implements NetWorkListener {
        public Map<String, String> params = new LinkedHashMap<String, String>();
        String url;

        public ReInitListener(String url, Map params) {
            this.url = url;
            this.params.putAll(params);
        }

        @Override
        public void onResponse(ResponseInfo response) {
            ResponeHandle.isSuccess(NetActivity.this, response);
        }

    }
}

/*
 * Logs in by phone number and SMS code. The code button validates the number and sends an sms
 * request, the ok button sends a logins_api request with number and code, and onResponse tells the
 * two replies apart by their do value. A 60-second countdown runs on a Timer thread and is drawn
 * through handler on the UI thread, keeping the code button locked between sends; canGetValid is
 * the flag that gates it. On a successful login the returned ids are stored, an invite-code screen
 * may be opened, and the activity finishes.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.LoginResultBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.ResponseInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {

    private EditText phoneEd;
    private EditText verEd;
    private LoadingDialog loadingDialog;
    /**
     * True while a code may be requested. It turns false when request reports true for the sms
     * call, and returns to true only when the sms reply fails or the countdown reaches -1.
     */
    private boolean canGetValid = true;
    private TextView tvCode;
    /**
     * -1 means no countdown is running; countDown sets it to 60 and the timer task lowers it once
     * per tick.
     */
    private int timeCount = -1;
    private Timer timer;

    //计时器
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                tvCode.setTextColor(getResources().getColor(R.color.main_color));
                tvCode.setText("获取验证码");
                canGetValid = true;
            } else {
                tvCode.setText("(" + msg.what + ")秒");
            }
        }
    };


    @Override
    public int getRootViewId() {
        return R.layout.activity_login;

    }


    @Override
    public void initView() {
        showTitle("手机号登录");
        showLeft(R.drawable.login_icon_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.setStatusBarTran(this);
        View statusbarview = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45));
            statusbarview.setLayoutParams(linearParams1);
        } else {
            LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45));
            statusbarview.setLayoutParams(linearParams1);
        }
        phoneEd = findViewById(R.id.phone_ed);

        verEd = findViewById(R.id.psd_ed);
        tvCode = findViewById(R.id.get_code);
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a code request is pending or the countdown is still
                // running.
                if (!canGetValid) {
                    return;
                }
                if (phoneEd.getText().toString().trim().equals("")) {
                    showToast("请输入手机号");
                    return;
                }
                if (!CommonUtil.isPhoneNum(phoneEd.getText().toString().trim())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                Map<String, String> params = new LinkedHashMap<>();
                params.put("do", "sms");
                params.put("tel", phoneEd.getText().toString().trim());
                params.put("type", "2");
                showDialog();
                // A true result from request locks the button until the sms reply arrives, while
                // false leaves it usable. The dialog is shown before the call either way and is
                // closed when the sms reply comes in.
                canGetValid = !request(params);
            }
        });

        findViewById(R.id.clear).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                phoneEd.setText("");
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneEd.getText().toString().trim().equals("")) {
                    showToast("请输入手机号");
                    return;
                }
                if (!CommonUtil.isPhoneNum(phoneEd.getText().toString().trim())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (verEd.getText().toString().trim().equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("do", "logins_api");
                params.put("pcuser", phoneEd.getText().toString());
                params.put("code", verEd.getText().toString());
                // The loading dialog is created only when request returns true; onResponse
                // dismisses it when the logins_api reply arrives.
                if (request(params)) {
                    loadingDialog = new LoadingDialog(LoginActivity.this);
                    loadingDialog.show();
                }
            }
        });


        phoneEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().equals("")) {
                    findViewById(R.id.clear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear).setVisibility(View.VISIBLE);
                }
                // Once 11 characters are typed, focus jumps to the code field, but only if that
                // field is still empty, so editing a number later does not pull focus away from an
                // entered code.
                if (s.length() == 11) {
                    if (verEd.getText().toString().equals("")) {
                        verEd.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.agree).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {

                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("TITLE", "用户协议");
                intent.putExtra("URL", "http://www.agreement.example/app/#/pages/agreement/index");
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });


    }

    @Override
    public void initData() {

    }


    public void countDown() {
        // Counting starts at 60, and the task runs at once and then every 1000 ms, lowering the
        // count before posting it. The first message shows (59)秒, about 59 seconds later 0 is
        // shown, and the next tick posts -1, which restores the button and cancels the task.
        timeCount = 60;
        tvCode.setTextColor(getResources().getColor(R.color.text_gray));
        // Cancelling any earlier timer keeps two tasks from lowering the same timeCount and
        // posting overlapping ticks.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeCount--;
                handler.sendEmptyMessage(timeCount);//执行定时器内执行的代码
                if (timeCount == -1) {
                    cancel();
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from being posted once the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResponse(ResponseInfo info) {
        // Returns before the base handling when the activity is already destroyed, so a late reply
        // touches no views or dialogs.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(info);
        if (isDo(info.params, "sms")) {
            dismissDialog();
            if (info.isRequestOk) {
                showToast("验证码已发送");
                // On success canGetValid stays false and countDown frees the button when it
                // reaches -1. On failure the button is freed at once so the user can retry.
                countDown();
            } else {
                canGetValid = true;
            }
        } else if (isDo(info.params, "logins_api")) {
            if (info.isRequestOk) {
                try {
                    LoginResultBean bean = JSON.parseObject(info.content, LoginResultBean.class);
                    if (bean != null) {
                        MobclickAgent.onEvent(LoginActivity.this, "XN_LOGIN_SUCCESS_TIMES");
                        // The uid is stored as the token, together with openid and userid, before
                        // any navigation happens.
                        SharePreUtil.getInstance(LoginActivity.this).setToken(bean.getData().getUid());
                        SharePreUtil.getInstance(LoginActivity.this).setOpenId(bean.getData().getOpenid());
                        SharePreUtil.getInstance(LoginActivity.this).setUserId(bean.getData().getUserid());
                        loadingDialog.dismiss();
                        showToast("登录成功");
                        // A helpid that is empty or "0" opens EditInviteCodeActivity before this
                        // activity finishes. For example, helpid "0" leads to the invite screen,
                        // while helpid "123" simply closes the login.
                        if (TextUtils.isEmpty(bean.getData().getHelpid()) || "0".equals(bean.getData().getHelpid())) {
                            startActivity(new Intent(LoginActivity.this, EditInviteCodeActivity.class));
                        }
                        // Registers the userid as the push alias, with 1001 as the sequence value
                        // of the call.
                        JPushInterface.setAlias(this, 1001, bean.getData().getUserid());
                        finish();
                    } else {
                        MobclickAgent.onEvent(LoginActivity.this, "XN_LOGIN_FAIL_TIMES");
                    }
                } catch (Exception e) {
                    loadingDialog.dismiss();
                }

            } else {
                loadingDialog.dismiss();

            }
        }
    }
}

/*
 * Registers an account by phone number in two requests: one asks the server to send a verification
 * code, the other submits the number with the code. Both go through the base class's request
 * method, and onResponse tells the replies apart by comparing the response URL with each request
 * URL. A successful code request starts a 60-second timer whose ticks reach the UI through
 * handler. A successful registration opens SetPswActivity with the number, the code and the raw
 * reply.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.RegistBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity {

    private EditText phone;
    private EditText ver;
    private TextView getVer;
    private Timer timer;
    /**
     * Seconds left in the resend countdown; -1 means no countdown is running. Written on the
     * timer's thread and passed to the UI only as message values.
     */
    private int timeCount = -1;

    @Override
    public int getRootViewId() {
        return R.layout.activity_regist;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarTran(this,false);
        View view = findViewById(R.id.status_bar);
        // On API 19 and up the placeholder view is sized to the status bar height so it reserves
        // that strip in the layout; on older versions it is hidden.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams   layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = CommonUtil.getStatusBarHeight(RegistActivity.this);
            view.setLayoutParams(layoutParams);
        }else{
            view.setVisibility(View.GONE);
        }
        phone = findViewById(R.id.phone);
        ver = findViewById(R.id.ver);
        getVer = findViewById(R.id.getVer);
        getVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(phone.getText().toString())){
                    showToast("请输入手机号码");
                    return;
                }
                Map<String,String> params = new HashMap<>();
                params.put("mobile",phone.getText().toString());
                // This URL must match the string compared in onResponse exactly, or the reply will
                // not be recognised.
                request("https://api.shop.example/app/index.php?i=2&c=entry&m=tiger_newhuindex.php?g=APP&m=Account&a=get_captcha",params,true);
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(phone.getText().toString())){
                    showToast("请输入手机号码");
                    return;
                }
                if(TextUtils.isEmpty(ver.getText().toString())){
                    showToast("请输入验证码");
                    return;
                }
                Map<String,String> params = new HashMap<>();
                params.put("captcha",ver.getText().toString());
                params.put("mobile",phone.getText().toString());
                // This URL must also match its onResponse comparison exactly.
                request("https://api.shop.example/app/index.php?i=2&c=entry&m=tiger_newhuindex.php?APP&m=Account&a=register",params,true);
            }
        });
    }

    //倒计时
    public void countDown() {
        // Cancels any earlier timer so a second code request restarts the count rather than
        // running two tickers.
        timeCount = 60;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick runs at once and then one tick runs per second. From 60 the messages
        // carry 59 down to 0, and the 61st tick sends -1 and cancels the task.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Log.e("zwj","....countDown"+timeCount);
                timeCount--;
                handler.sendEmptyMessage(timeCount);
                if (timeCount == -1) {
                    this.cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * Runs on the thread that created the activity, so the timer's background ticks update the
     * button text here rather than from the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A value of -1 ends the countdown and restores the button's label and colour; any
            // other value shows the seconds left.
            if (msg.what == -1) {
                getVer.setTextColor(getResources().getColor(R.color.blue));
                getVer.setText("获取验证码");
            } else {
                getVer.setText("重新获取(" + msg.what + ")秒");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no countdown messages are posted to the closed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResponse(ResponseInfo response) {
        super.onResponse(response);
        // Each branch acts only when isRequestOk is set; a failed reply does nothing here beyond
        // what the base class does.
        if(response.url.equals("https://api.shop.example/app/index.php?i=2&c=entry&m=tiger_newhuindex.php?g=APP&m=Account&a=get_captcha")){
            if(response.isRequestOk){
                showToast("成功发送验证码");
                countDown();
            }
        }else if(response.url.equals("https://api.shop.example/app/index.php?i=2&c=entry&m=tiger_newhuindex.php?APP&m=Account&a=register")){
            if(response.isRequestOk){
                RegistBean bean = JSON.parseObject(response.content,RegistBean.class);
                // Passes the entered number and code and the raw server reply on to the password
                // step.
                Intent intent = new Intent(RegistActivity.this,SetPswActivity.class);
                intent.putExtra("mobile",phone.getText().toString());
                intent.putExtra("captcha",ver.getText().toString());
                intent.putExtra("CONTENT",response.content);
                startActivity(intent);
            }
        }
    }
}

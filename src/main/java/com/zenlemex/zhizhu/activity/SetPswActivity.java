/*
 * Final step of a password-setting flow. It collects a password twice and checks it on the device,
 * then posts it along with the captcha and mobile number that the launching intent carries.
 * initView wires the confirm button that builds the request. onResponse recognises the reply by
 * its URL and, on success, shows a toast, calls the application's fabu() and closes the screen.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.common.ZhiZhuApp;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class SetPswActivity extends BaseActivity {
    private EditText password;
    private EditText password2;

    @Override
    public int getRootViewId() {
        return R.layout.activity_set_psw;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarTran(this,false);
        View view=findViewById(R.id.status_bar);
        // From KitKat on, the status bar is made transparent, so the placeholder view is sized to
        // the status bar height to keep content below it; on older versions the placeholder is
        // hidden.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            view.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) view.getLayoutParams();
            params.height= CommonUtil.getStatusBarHeight(this);
            view.setLayoutParams(params);
        }else {
            view.setVisibility(View.GONE);
        }
       password=(EditText) findViewById(R.id.password);
       password2=(EditText) findViewById(R.id.password2);
       findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Checks run in a fixed order and stop at the first failure with a toast: first
               // field empty, second field empty, mismatch, then length. The length check only
               // needs the first field because equality is already confirmed; for example "12345"
               // typed twice passes the first three checks and is rejected at the length check.
               if (TextUtils.isEmpty(password.getText().toString())){
                   showToast("请输入密码");
                   return;
               }
               if (TextUtils.isEmpty(password2.getText().toString())){
                   showToast("请再次输入密码");
                   return;
               }
               if (!password.getText().toString().equals(password2.getText().toString())){
                   showToast("两次输入密码不一致");
                   return;
               }
               if (password.getText().toString().length()<6){
                   showToast("密码长度至少为六位数");
                   return;
               }
               Map<String,String>params=new HashMap<>();
               // Captcha and mobile are not entered on this screen; they come from the intent
               // extras set by the screen that started it and are sent as they are.
               params.put("captcha",getIntent().getStringExtra("captcha"));
               params.put("mobile",getIntent().getStringExtra("mobile"));
               params.put("password",password.getText().toString());
               request("https://api.example/app/index.php?i=2&c=entry&m=tiger_newhuindex.php?g=APP&m=Account&a=set_password",params,true);



           }
       });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        // The reply is matched by comparing its URL with the exact string passed to request, so
        // both literals must stay identical. A failed request falls through and leaves the screen
        // open.
        if (info.url.equals("https://api.example/app/index.php?i=2&c=entry&m=tiger_newhuindex.php?g=APP&m=Account&a=set_password")&&info.isRequestOk){
            showToast("注册成功");
            ((ZhiZhuApp)getApplication()).fabu();
            finish();
        }
    }
}

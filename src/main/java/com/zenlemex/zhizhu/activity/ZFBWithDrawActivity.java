/*
 * Collects an account name, real name and ID card number for a withdrawal and posts them in one of
 * two request forms. The IS_XJ intent flag picks between "ttlxj_api" with ajax=withdrawal and
 * "tixianpost_api", which also carries the money extra. Each field's watcher shows its clear
 * button only while the field holds non-blank text, and each clear button empties its field. The
 * isRequest flag is lowered on submit and raised in onResponse, so the OK button sends nothing
 * while a submit is pending. The reply's message is shown as a toast, and its status decides
 * whether MainActivity opens or the screen closes.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.BaseBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZFBWithDrawActivity extends BaseActivity {
    private EditText accountEd, nameEd, idenEd;
    private TextView content;

    @Override
    public int getRootViewId() {
        return R.layout.activity_withdraw_zfb;
    }

    @Override
    public void initView() {
        showBack();
        showTitle("支付宝提现");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(ZFBWithDrawActivity.this) + CommonUtil.dip2px(this, 45)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }

        accountEd = (EditText) findViewById(R.id.account_ed);
        nameEd = (EditText) findViewById(R.id.name_et);
        idenEd = (EditText) findViewById(R.id.iden_et);
        content = (TextView) findViewById(R.id.content);


        accountEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The text is trimmed before the check, so a field holding only spaces keeps its
                // clear button hidden.
                if (s.toString().trim().equals("")) {
                    findViewById(R.id.clear_account).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear_account).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same visibility rule as the account field, applied to the name field's clear
                // button.
                if (s.toString().trim().equals("")) {
                    findViewById(R.id.clear_name).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear_name).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        idenEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same visibility rule again, applied to the ID card field's clear button.
                if (s.toString().trim().equals("")) {
                    findViewById(R.id.clear_iden).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear_iden).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        findViewById(R.id.clear_account).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Setting empty text fires the watcher above, which then hides this clear button.
                accountEd.setText("");
            }
        });
        findViewById(R.id.clear_name).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                nameEd.setText("");
            }
        });
        findViewById(R.id.clear_iden).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                idenEd.setText("");
            }
        });


        SpannableString spannableString = new SpannableString("温馨提示：\n1、若您的支付宝账号是邮箱账号，可直接输入邮箱账号登入。\n2、为保证平台用户的真实性，“小牛优惠券” 将调用第三方公司认证系统进行实名认证，整个认证过程中，只做用户真实性匹配对比且不做其他任何用途，如您对此有异议，请勿认证。如您认证完成，将视为同意此协议。");
        // The span covers characters 0 to 5, which is the five-character heading "温馨提示：", and
        // gives it the orange text style. The rest of the notice keeps the view's default style.
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.orange), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        content.setText(spannableString);

        findViewById(R.id.ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {

                // isRequest blocks repeat submits. onResponse sets it to true again on every reply,
                // a refused or failed one too.
                if (isRequest) {
                    // TextUtils.isEmpty checks only the length, so whitespace-only input passes
                    // these checks, unlike the trimmed check in the watchers.
                    if (TextUtils.isEmpty(accountEd.getText().toString())) {
                        showToast("请输入支付宝账号");
                        return;
                    }
                    if (TextUtils.isEmpty(nameEd.getText().toString())) {
                        showToast("请输入支付宝账号");
                        return;
                    }
                    if (TextUtils.isEmpty(idenEd.getText().toString())) {
                        showToast("请输入支付宝账号");
                        return;
                    }
                    // The flag is lowered before sending, so taps made while the network call is
                    // pending are ignored.
                    isRequest = false;


                    // IS_XJ defaults to false, so a launch without the extra uses the
                    // tixianpost_api form.
                    if (getIntent().getBooleanExtra("IS_XJ", false)) {
                        Map<String, String> params = new LinkedHashMap<>();
                        params.put("do", "ttlxj_api");
                        params.put("ajax", "withdrawal");
                        params.put("zfbuid", accountEd.getText().toString());
                        params.put("tname", nameEd.getText().toString());
                        params.put("id_card", idenEd.getText().toString());

                        request(params);


                    } else {
                        Map<String, String> params = new LinkedHashMap<>();
                        params.put("do", "tixianpost_api");
                        // The amount is not entered on this screen; it is taken from the launching
                        // intent's "money" value.
                        params.put("money", getIntStr("money"));
                        params.put("zfbuid", accountEd.getText().toString());
                        params.put("tname", nameEd.getText().toString());
                        params.put("id_card", idenEd.getText().toString());

                        request(params);
                    }
                }
            }
        });
    }

    /**
     * The flag starts true so that the first tap can submit.
     */
    private boolean isRequest = true;

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        isRequest = true;

        // A reply that is not isRequestOk gets no handling here beyond the base class's
        // onResponse.
        if (info.isRequestOk) {

            if (isDo(info.params, "ttlxj_api")) {


                BaseBean baseBean = JSON.parseObject(info.content, BaseBean.class);
                try {
                    // Only the toast is wrapped in the try, so a missing message does not stop the
                    // status check that follows.
                    showToast(baseBean.getMessage());
                } catch (Exception e) {

                }

                Log.i("szg", baseBean.getStatus() + "dddd");
                // On the ttlxj_api path, status "1" opens MainActivity without finishing this
                // screen.
                if (baseBean.getStatus().equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);

                }
            } else {


                BaseBean baseBean = JSON.parseObject(info.content, BaseBean.class);
                showToast(baseBean.getMessage());
                // On the tixianpost_api path, status "0" closes the form. Any other status leaves
                // the form open so the user can edit and resubmit.
                if (baseBean.getStatus().equals("0")) {
                    finish();
                }
            }
        }
    }

    @Override
    public void initData() {

    }
}

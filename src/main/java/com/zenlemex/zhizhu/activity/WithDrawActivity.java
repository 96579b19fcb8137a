/*
 * Shows the member's balance, collects a withdrawal amount and passes it as text to
 * ZFBWithDrawActivity. Each onResume redraws from the stored login data and sends a member_api
 * request. onResponse saves the fresh content to LoginStorage and redraws, so the cached balance
 * is shown until that response arrives. The detail button requests the withdrawal list and shows
 * it in a DialogManager notice dialog; the rule button opens that dialog without a list.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.common.CouponDetailBean;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.DialogManager;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class WithDrawActivity extends BaseActivity {
    /**
     * The all button fills this field with the integer part of the balance.
     */
    private EditText etMoney;
    private TextView money;
    private TextView content;
    @Override
    public int getRootViewId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        showBack();
        showTitle("我要提现");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }

        etMoney = findViewById(R.id.et_money);
        money = findViewById(R.id.money);
        content  = findViewById(R.id.content);

        SpannableString spannable = new SpannableString("（提现需为整数）提现50元及以下金额统一收取1%手续费");
        TextAppearanceSpan span = new TextAppearanceSpan(this,R.style.black);
        // Characters 0 to 8 cover exactly "（提现需为整数）", both brackets included, and get the black
        // style and bold.
        spannable.setSpan(span,
                0,
                8,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        content.setText(spannable);


        findViewById(R.id.ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {

                // Empty input stops here with a prompt.
                if(TextUtils.isEmpty(etMoney.getText().toString())){
                    showToast("请输入提现金额");
                    return;
                }
                try {

                    // Values that parse to zero, such as "0" or "0.00", are rejected. A parse
                    // exception is caught, and execution continues to the transfer below.
                    float mMoney =Float.parseFloat(etMoney.getText().toString());
                    if (mMoney==0){
                        showToast("提现金额不能为0");
                        return;
                    }

                }catch (Exception e){

                }



                // The amount goes to the next screen as the raw input text under "money", not as
                // the parsed number.
                Intent intent = new Intent(WithDrawActivity.this,ZFBWithDrawActivity.class);
                intent.putExtra("money",etMoney.getText().toString());
                startActivity(intent);
            }
        });
        findViewById(R.id.detail).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // The history is fetched on every tap; the dialog appears only once a successful
                // response arrives in onResponse.
                Map<String, String> param = new LinkedHashMap<>();
                param.put("do", "member_ajax_api");
                param.put("type", "withdrawal_list");
                request(param);
            }
        });
        findViewById(R.id.rule).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Opens the notice dialog with false and no list, unlike the call in onResponse,
                // which passes true and the withdrawal list.
                new DialogManager(WithDrawActivity.this,false,null).showNoticeDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached data is drawn first, so the screen is filled before the member_api response
        // refreshes it.
        setData();
        Map<String, String> param = new LinkedHashMap<>();
        param.put("do", "member_api");
        request(param);

    }

    /**
     * Reads the stored login data on every call and rebinds the all button, so its listener
     * captures the latest bean.
     */
    private void setData() {
        final LoginBean bean = LoginStorage.read(this);
        money.setText("¥ "+bean.getMember().getCredit2());
        findViewById(R.id.all).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                try {
                    // Splitting on the dot keeps the integer part; for example, "123.45" gives
                    // "123". Any exception leaves the input unchanged.
                    String[] s = bean.getMember().getCredit2().split("\\.");
                    etMoney.setText(s[0]);

                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public void onResponse(ResponseInfo result) {
        super.onResponse(result);
        // A member_api response replaces the stored login data and redraws the balance from it.
        if (isDo(result.params, "member_api")) {
            if (result.isRequestOk) {
                LoginStorage.save(this,result.content);
                setData();


            }
        }else if (isDo(result.params, "member_ajax_api")) {
            if (result.isRequestOk) {
                // Parsed as a CouponDetailBean, of which only the withdrawal list is used.
                CouponDetailBean withdrawal_list = JSON.parseObject(result.content, CouponDetailBean.class);

                new DialogManager(this,true,withdrawal_list.getWithdrawal_list()).showNoticeDialog();
            }
        }
    }
}

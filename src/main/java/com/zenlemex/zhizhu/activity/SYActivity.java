/*
 * Shows the user's earnings figures and links to a rules page, an earnings detail list and the
 * withdrawal screens. initView binds the views and starts the loading view. Each time the screen
 * resumes, onResume posts the member_ajax_api earnings_list request, so the figures refresh after
 * a visit to another screen. onResponse parses the reply with fastjson into SYBean, fills the text
 * views with styled amounts, binds the withdraw button to that reply and ends the loading view.
 * initData stays empty because loading happens in onResume.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.SYBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class SYActivity extends BaseActivity {

    private LoadingView loadingView;
    private TextView tv1, tv2, tv3, tv11, tv22, tv33, money, allMoney, willMoney;

    @Override
    public void initView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.loading();
        showBack();
        showTitle("收益");
        // The help icon and all three question buttons open the same rules page in WebActivity
        // with a title bar.
        showRight(R.drawable.nav_icon_wen, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SYActivity.this, WebActivity.class);
                intent.putExtra("TITLE", "收益规则");
                intent.putExtra("URL", "http://www.rules.example/app/#/pages/agreement/profitExp");
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.question1).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(SYActivity.this, WebActivity.class);
                intent.putExtra("TITLE", "收益规则");
                intent.putExtra("URL", "http://www.rules.example/app/#/pages/agreement/profitExp");
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.question2).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(SYActivity.this, WebActivity.class);
                intent.putExtra("TITLE", "收益规则");
                intent.putExtra("URL", "http://www.rules.example/app/#/pages/agreement/profitExp");
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.question3).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(SYActivity.this, WebActivity.class);
                intent.putExtra("TITLE", "收益规则");
                intent.putExtra("URL", "http://www.rules.example/app/#/pages/agreement/profitExp");
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        // From KitKat the bar extends under the translucent status bar, adding that height to its
        // 45dp content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }

        tv1 = (TextView) findViewById(R.id.tv1);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv22 = (TextView) findViewById(R.id.tv22);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv33 = (TextView) findViewById(R.id.tv33);
        money = (TextView) findViewById(R.id.money);
        allMoney = (TextView) findViewById(R.id.all_money);
        willMoney = (TextView) findViewById(R.id.will_money);

        // Opens the earnings detail list.
        findViewById(R.id.lay_sy_detail).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent=new Intent(SYActivity.this,SyDetailActivity.class);
                startActivity(intent);
            }
        });

        // Opens WithdrawActiivty, a separate class from the WithDrawActivity that the withdraw
        // button opens below.
        findViewById(R.id.lay_withdraw).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent=new Intent(SYActivity.this,WithdrawActiivty.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_sy;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not in initData, so the figures reload whenever the user comes
        // back to this screen.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", "member_ajax_api");
        map.put("type", "earnings_list");
        request(map);
    }

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        // Only a successful member_ajax_api reply updates the screen.
        if (isDo(info.params, "member_ajax_api") && info.isRequestOk) {
            try {
                // A parse failure or any other exception is caught below and skips
                // loadingView.finish().
                final SYBean bean = JSON.parseObject(info.content, SYBean.class);
                // With no data object the figures keep their layout text, but the withdraw button
                // is still bound.
                if (bean.getData() != null) {
                    tv1.setText(bean.getData().getTdforder());
                    tv2.setText(bean.getData().getYdforder());
                    tv3.setText(bean.getData().getSydforder());
                    // The span 0..1 covers only the ¥ sign: for "12.5" the text is "¥ 12.5" and
                    // only index 0 takes the size_12 style; a null value shows as "¥ null".
                    SpannableString spannableString = new SpannableString("¥ " + bean.getData().getTdfygorder());
                    spannableString.setSpan(new TextAppearanceSpan(this, R.style.size_12), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv11.setText(spannableString);
                    SpannableString spannableString1 = new SpannableString("¥ " + bean.getData().getYdfygorder());
                    spannableString1.setSpan(new TextAppearanceSpan(this, R.style.size_12), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv22.setText(spannableString1);
                    SpannableString spannableString2 = new SpannableString("¥ " + bean.getData().getSydfygorder());
                    spannableString2.setSpan(new TextAppearanceSpan(this, R.style.size_12), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv33.setText(spannableString2);
                    // The balance uses the same layout, with a size_15 ¥ sign that is also bold.
                    SpannableString spannableString3 = new SpannableString("¥ " + bean.getData().getCredit2());
                    spannableString3.setSpan(new TextAppearanceSpan(this, R.style.size_15), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString3.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    money.setText(spannableString3);
                    // The label before the amount is five characters long, so span 0..5 styles
                    // exactly the label and leaves the amount plain.
                    SpannableString spannableString4 = new SpannableString("累计到账：" + bean.getData().getAll_money());
                    spannableString4.setSpan(new TextAppearanceSpan(this, R.style.color_xu), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    allMoney.setText(spannableString4);
                    SpannableString spannableString5 = new SpannableString("即将到账：" + bean.getData().getThe_money());
                    spannableString5.setSpan(new TextAppearanceSpan(this, R.style.color_xu), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    willMoney.setText(spannableString5);
                }
                // Rebound on every reply; the final bean lets the click check the balance from the
                // latest response.
                findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a balance known to be 0 stops here. Without one, WithDrawActivity
                        // loads and checks the balance itself.
                        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getCredit2()) && Float.parseFloat(bean.getData().getCredit2()) == 0) {
                            showToast("余额不足");
                        } else {
                            Intent intent = new Intent(SYActivity.this, WithDrawActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                // Reached only when nothing above threw.
                loadingView.finish();
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Lets a user reclaim an order by entering its number, below a text listing the rules for
 * reclaiming orders. The OK button rejects blank input, logs an analytics event, and sends an
 * addorder_api request with the trimmed code. onResponse handles that reply by closing the dialog
 * and, on success, confirming and clearing the field.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchOrderActivity extends BaseActivity {
    private TextView tvContent;
    private EditText etContent;

    @Override
    public int getRootViewId() {
        return R.layout.activity_search_order;
    }

    @Override
    public void initView() {
        showBack();
        showTitle("订单查询");
        StatusBarUtil.setStatusBarTran(this);
        View topView = findViewById(R.id.top_view);
        // From KitKat up, the header is 45 dp plus the status bar height, since the status bar is
        // made transparent above it. On older versions it is 45 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }

        tvContent = (TextView) findViewById(R.id.tv_content);
        etContent = (EditText) findViewById(R.id.et_content);
        tvContent.setText("1.付款后超过半小时未同步的订单，可通过本操作找回；\n" +
                "2.当查找人查找到订单，并且该订单在订单库无归属时，该订单归属查找人；\n" +
                "3.当有多人重复对同一订单号进行找回，订单归属以首次成功找回为准；\n" +
                "4.已归属订单不支持订单找回；\n" +
                "5.订单找回须由购买人的" + getResources().getString(R.string.app_name) + "账号进行，否则订单佣金将归属查找人的账号；\n" +
                "6.收益将按查找人当前用户关系进行归属");

        findViewById(R.id.ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Whitespace-only input is refused with a toast, and no event or request is sent.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showToast("请输入订单号");
                    return;
                }
                // The analytics event is counted on every valid attempt, before the outcome is
                // known.
                MobclickAgent.onEvent(SearchOrderActivity.this, "XN_ORDER_ADD_TIMES");
                Map<String, String> map = new LinkedHashMap<>();
                map.put("do", "addorder_api");
                map.put("code", etContent.getText().toString().trim());
                request(map, true);
            }
        });
    }

    @Override
    public void initData() {


    }

    @Override
    public void onResponse(ResponseInfo responseInfo) {
        super.onResponse(responseInfo);
        if (isDo(responseInfo.params, "addorder_api")) {
            // The dialog is dismissed for every addorder_api reply, whether it succeeded or
            // failed; only a success shows the toast and clears the input.
            dismissDialog();
            if (responseInfo.isRequestOk) {
                showToast("添加成功");
                etContent.setText("");
            }
        }
    }
}

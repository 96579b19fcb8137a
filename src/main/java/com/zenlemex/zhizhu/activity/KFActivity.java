/*
 * Shows a customer-service contact screen. initView sizes the top bar under a transparent status
 * bar and sends a request whose do value is kfqq_api. onResponse parses the successful reply into
 * a KFBean, loads its image and contact id into the views, and wires the copy button. The copy
 * button gets its handler here only after a reply has been parsed, so tapping it earlier runs
 * nothing set by this class.
 */
package com.zenlemex.zhizhu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.KFBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.glide.GlideUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class KFActivity extends BaseActivity {
    private TextView qq;



    @Override
    public int getRootViewId() {
        return R.layout.activity_kf;

    }


    @Override
    public void initView() {
        MobclickAgent.onEvent(KFActivity.this, "XN_WEIXIN_PAGE_TIMES");
        showBack();
        showTitle("专属客服");
        StatusBarUtil.setStatusBarTran(this);
        qq = findViewById(R.id.qq);
        View statusbarview = findViewById(R.id.top_view);
        // From KitKat on, the bar also covers the area under the status bar, so its height is the
        // status-bar height plus 45 dp. For example, a 48 px status bar plus 45 dp at density 2
        // (90 px) gives a 138 px bar; older versions get only the 90 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45));
            statusbarview.setLayoutParams(linearParams1);
        } else {
            LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45));
            statusbarview.setLayoutParams(linearParams1);
        }

        // The reply arrives later in onResponse, which picks it out by this same do value.
        Map<String, String> params1 = new LinkedHashMap<>();
        params1.put("do", "kfqq_api");
        request(params1);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        if (isDo(info.params, "kfqq_api") && info.isRequestOk) {
            try {
                KFBean bean = JSON.parseObject(info.content, KFBean.class);
                GlideUtil.getInstance().load(this, bean.getImg(), (ImageView) findViewById(R.id.image), false);
                qq.setText("专属客服微信：" + bean.getQq());
                // The listener captures bean, so each copy uses the id from the reply that
                // attached it. The id is saved through SharePreUtil as well as placed on the
                // clipboard under a plain-text clip.
                findViewById(R.id.copy).setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick() {
                        MobclickAgent.onEvent(KFActivity.this, "XN_WEIXIN_COPY_TIMES");
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        SharePreUtil.getInstance(KFActivity.this).setClip(bean.getQq());
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", bean.getQq()));
                        showToast("微信已复制到粘贴板！");
                    }
                });
            } catch (Exception e) {

            }
        }
    }
}

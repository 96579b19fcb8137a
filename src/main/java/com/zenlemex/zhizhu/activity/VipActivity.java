/*
 * Shows the member's level and nickname. initView sets the title bar and sizes the top view.
 * initData then reads the stored login once and fills the two text views, with fallbacks when
 * nothing is stored or the level is empty. The screen does not refresh while it stays open.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;

/**
 * Shows the member's level (and nickname) from the stored login. Opened from the level badge of
 * the mine tab.
 */
public class VipActivity extends BaseActivity {

    @Override
    public void initView() {
        showBack();
        showTitle("会员等级");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        // From KITKAT on, the top view's height is the status bar height plus 45dp; below KITKAT
        // it is just 45dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 45)));
    }

    @Override
    public void initData() {
        LoginBean bean = LoginStorage.read(this);
        // The early return leaves vip_name as it is in the layout when there is no login or
        // member.
        if (bean == null || bean.getMember() == null) {
            ((TextView) findViewById(R.id.vip_level)).setText("未登录");
            return;
        }
        // A null or empty level shows "普通会员"; the nickname is shown as it is, even when null.
        String level = bean.getMember().getLevel();
        ((TextView) findViewById(R.id.vip_level)).setText(TextUtils.isEmpty(level) ? "普通会员" : level);
        ((TextView) findViewById(R.id.vip_name)).setText(bean.getMember().getNickname());
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_vip;
    }
}

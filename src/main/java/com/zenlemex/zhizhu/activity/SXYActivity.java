/*
 * Shows a screen with only a back button, a title and a top bar: initView makes the status bar
 * transparent and, from KitKat, stretches the bar by the status bar height so its 45dp content
 * sits below it, while initData loads nothing.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;

public class SXYActivity extends BaseActivity {

    @Override
    public void initView() {
        showBack();
        showTitle("商学院");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_sxy;
    }

    @Override
    public void initData() {

    }
}

/*
 * Earnings settlement detail screen with two tabs, each a SyDetailFragment told which list to show
 * by its 'op' argument: "0" for settlement and "1" for violations. The help icon opens WebActivity
 * on the earnings-rules page with its own title bar. initView finds the tab strip and pager.
 * initData then builds the pages in setCat and selects the tab given by the 'position' extra, or 0
 * when that extra is absent.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.fragment.SyDetailFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;

import java.util.ArrayList;

public class SyDetailActivity extends BaseActivity {


    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private ViewPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout;
    private SmoothScrollViewPage mViewPager;

    @Override
    public int getRootViewId() {
        return R.layout.activity_sy_detail;
    }

    @Override
    public void initView() {
        showBack();
        showTitle("收益结算明细");
        StatusBarUtil.setStatusBarTran(this, false);
        showRight(R.drawable.nav_icon_wen_w, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SyDetailActivity.this, WebActivity.class);
                intent.putExtra("TITLE", "收益规则");
                intent.putExtra("URL", "http://www.shop.example/app/#/pages/agreement/profitExp");
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });

        View topview = findViewById(R.id.top_view);

        // With the status bar made translucent, the top bar on KitKat and up is the status bar
        // height plus 45dp; older versions get only the 45dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45));
            topview.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(this, 45));
            topview.setLayoutParams(lp);
        }
        tabLayout = findViewById(R.id.sliding_tablayout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        setCat();
    }

    private void setCat() {
        // On a rebuild, the tab strip is moved back to the first tab before the adapter is
        // replaced.
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }

        // The lists are cleared so that calling setCat again does not add the two tabs twice.
        fragmentList.clear();
        titleList.clear();

        Fragment fragment1 = new SyDetailFragment();
        Bundle b1 = new Bundle();
        b1.putString("op", "0");
        fragment1.setArguments(b1);
        fragmentList.add(fragment1);
        titleList.add("结算");
        Fragment fragment2 = new SyDetailFragment();
        Bundle b2 = new Bundle();
        b2.putString("op", "1");
        fragment2.setArguments(b2);
        fragmentList.add(fragment2);
        titleList.add("违规");

        // Titles are set on the adapter before the pager is attached, so setViewPager can read
        // them for the tab strip.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);

        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate a fragment.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(mViewPager);

        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        // For example, position 1 opens the violations tab; ViewPager clamps out-of-range values
        // to the valid pages.
        mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }


}

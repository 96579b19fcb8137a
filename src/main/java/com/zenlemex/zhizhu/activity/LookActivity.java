/*
 * Hosts a collection list and a footprint list as two tabs over a swipeable pager. initView sizes
 * the status-bar spacer and wires the back button, initData calls setCat to build the pages, and
 * onActivityResult hands results to the first page. The order in which setCat adds the fragments
 * fixes their indexes, and both the isLook extra and onActivityResult depend on those indexes.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.fragment.CollectListFragment;
import com.zenlemex.zhizhu.fragment.LookListFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;

import java.util.ArrayList;

public class LookActivity extends BaseActivity {


    private SmoothScrollViewPage mViewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private ViewPagerAdapter mAdapter;


    @Override
    public int getRootViewId() {
        return R.layout.activity_look;

    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarTran(this, false);
        View statusbarview = findViewById(R.id.status_bar);
        // From KitKat on, the spacer is set to exactly the status-bar height and made visible; on
        // older versions it keeps its layout size and visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this));
            statusbarview.setLayoutParams(linearParams1);
            statusbarview.setVisibility(View.VISIBLE);
        }
        tabLayout = findViewById(R.id.sliding_tablayout);

        mViewPager = findViewById(R.id.view_pager);

        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {

        setCat();
    }

    private void setCat() {

        // When the pages were already built, the tab is reset to the first one before the lists
        // are cleared and rebuilt.
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }
        fragmentList.clear();
        titleList.clear();
        CollectListFragment fragment = new CollectListFragment();
        fragmentList.add(fragment);
        titleList.add("收藏夹");
        LookListFragment fragment1 = new LookListFragment();
        fragmentList.add(fragment1);
        titleList.add("足迹");
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 covers the single other page, so both fragments stay alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();


        // An isLook extra of true opens index 1, the LookListFragment page; otherwise the pager
        // stays on index 0.
        if (getIntent().getBooleanExtra("isLook", false)) {
            mViewPager.setCurrentItem(1);
        }

    }

    /**
     * Index 0 is the CollectListFragment only because setCat adds it first, so changing the order
     * there changes which list receives these results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CollectAdapter starts the detail from this Activity; its result belongs to 收藏夹
        fragmentList.get(0).onActivityResult(requestCode, resultCode, data);
    }
}

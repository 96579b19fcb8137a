/*
 * Builds a help screen with four tabs, each a WebFragment2 given its page address in a "URL"
 * argument, shown through a sliding tab strip over a view pager. initView finds the tab layout and
 * pager and sets up the status bar spacer and back button. initData then fills the paired fragment
 * and title lists and wires the adapter, so it relies on initView having run first.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.fragment.WebFragment2;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;

import java.util.ArrayList;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity {

	private SlidingTabLayout tabLayout;
	private SmoothScrollViewPage mViewPager;
	private ViewPagerAdapter mAdapter;
	/**
	 * fragmentList and titleList are paired by index: the title at position i labels the fragment
	 * at position i, so entries must be added to both together.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<>();
	private ArrayList<String> titleList = new ArrayList<>();

	@Override
	public void initView() {
		StatusBarUtil.setStatusBarTran(this, false);
		View statusView = findViewById(R.id.status_bar);
		// On KITKAT and later the spacer takes the status bar's height and becomes visible; older
		// versions leave it as the layout declares it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					CommonUtil.getStatusBarHeight(this)));
			statusView.setVisibility(View.VISIBLE);
		}

		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tablayout);
		mViewPager = (SmoothScrollViewPage) findViewById(R.id.view_pager);

		findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		SharePreUtil.getInstance(HelpActivity.this).getIsHelp();
	}

	@Override
	public int getRootViewId() {
		return R.layout.activity_look;
	}

	@Override
	public void initData() {
		WebFragment2 frag1 = new WebFragment2();
		Bundle bun1 = new Bundle();
		bun1.putString("URL", "http://www.helpsite.example/app/#/pages/help/course?type=tb");
		frag1.setArguments(bun1);
		fragmentList.add(frag1);
		titleList.add("淘宝");

		WebFragment2 frag2 = new WebFragment2();
		Bundle bun2 = new Bundle();
		bun2.putString("URL", "http://www.helpsite.example/app/#/pages/help/course?type=jd");
		frag2.setArguments(bun2);
		fragmentList.add(frag2);
		titleList.add("京东");

		WebFragment2 frag3 = new WebFragment2();
		Bundle bun3 = new Bundle();
		bun3.putString("URL", "http://www.helpsite.example/app/#/pages/help/course?type=pdd");
		frag3.setArguments(bun3);
		fragmentList.add(frag3);
		titleList.add("拼多多");

		WebFragment2 frag4 = new WebFragment2();
		Bundle bun4 = new Bundle();
		bun4.putString("URL", "http://www.helpsite.example/app/#/pages/help/course?type=wx");
		frag4.setArguments(bun4);
		fragmentList.add(frag4);
		titleList.add("微信");

		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		mAdapter.setPageTitle(titleList);

		mViewPager.setAdapter(mAdapter);
		// With four pages and a limit of 2, up to two pages on each side of the current one stay
		// alive, so from the first tab the second and third stay loaded.
		mViewPager.setOffscreenPageLimit(2);
		// The tab strip is attached only after the adapter and its titles are set, so the tabs it
		// builds from the pager match the four titles.
		tabLayout.setViewPager(mViewPager);
		mAdapter.notifyDataSetChanged();
		tabLayout.notifyDataSetChanged();
	}
}

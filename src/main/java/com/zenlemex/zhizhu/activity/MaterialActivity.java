/*
 * Builds a titled screen whose tab strip and swipeable pages are picked from the "title" string
 * given to the screen. initView sizes the top bar and finds the tab strip and pager. initData then
 * calls setCat, which compares the title against four fixed tab sets and creates one
 * HotListFragment per tab, passing it a material ID and the screen's DO value. It then hands the
 * pages and titles to a new ViewPagerAdapter. fragmentList and titleList are filled in step, so
 * position i in each belongs to the same tab. setCat uses tabLayout and mViewPager, so initView
 * must have found them before initData runs.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.fragment.HotListFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;

import java.util.ArrayList;

public class MaterialActivity extends BaseActivity {
    /**
     * Null until setCat first runs. setCat reads it to tell a first build from a rebuild, and it
     * is replaced with a new adapter on every call.
     */
    private ViewPagerAdapter mAdapter;
    private boolean getCatSuc;
    private SlidingTabLayout tabLayout;
    private SmoothScrollViewPage mViewPager;
    private ImageView statusBar;

    /**
     * Pages and their tab titles, kept the same length and order. setCat clears both before
     * refilling, so a rebuild replaces the old tabs instead of appending to them.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    @Override
    public void initView() {
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setStatusBarTran(MaterialActivity.this, false);
        View view = findViewById(R.id.top_view);
        // From KitKat on, the status bar height is added to the 45dp bar height. For example, a
        // 72px status bar plus 45dp converting to 135px gives a 207px view; older versions get
        // only the 45dp. RelativeLayout params are used here, so top_view must stay inside a
        // RelativeLayout in fragment_hot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this)+CommonUtil.dip2px(this, 45)));
        } else {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(this, 45)));
        }

        // setCat uses both of these views, so they must be looked up here before initData calls
        // it.
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage) findViewById(R.id.view_pager);

    }

    @Override
    public void initData() {
        // All tabs are built once here; nothing else in this class calls setCat.
        setCat();
    }

    /**
     * Rebuilds every tab from scratch: it resets the selection, empties both lists, adds one
     * fragment and title pair per tab for the matching title, then wires a fresh adapter to the
     * pager and strip.
     */
    private void setCat() {
        // On the first call mAdapter is null and this is skipped. On a later call the strip is
        // moved back to the first tab before the lists are emptied, so the selection starts over
        // with the new set.
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }
        // Both lists are emptied together to keep them the same length; clearing only one would
        // shift titles against pages.
        fragmentList.clear();
        titleList.clear();
        // Exact string match picks the tab set. A title that matches none of the four leaves both
        // lists empty, and the pager then gets an adapter with no pages.
        if(getIntStr("title").equals("母婴专区")) {
            {
                // Each block in this branch repeats the same steps: a new HotListFragment, a
                // Bundle with this tab's MaterialId and the screen's DO value, then the fragment
                // and its title appended together. The six tabs here use IDs 4040 to 4045 in
                // order.
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                // The material ID is stored as a String under the key MaterialId, not as a number.
                arguments.putString("MaterialId", "4040");
                // DO is copied unchanged from this screen's own extras into every tab, so all tabs
                // of one screen share the same value.
                arguments.putString("DO", getIntStr("DO"));
                // Arguments are attached before the fragment goes into the list, so they are in
                // place before the adapter can hand the fragment to the pager.
                fragment.setArguments(arguments);
                // Fragment and title are added back to back; keeping this pairing is what makes
                // tab i show title i.
                fragmentList.add(fragment);
                titleList.add("母婴备孕");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "4041");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("0-6个月");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "4042");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("7-12个月");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "4043");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("1-3岁");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "4044");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("4-6岁");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "4045");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("7-12岁");
            }
        }else if(getIntStr("title").equals("品牌尖货")) {
            {
                // This branch builds eleven tabs: one 精选 tab, then ten category tabs. The IDs do
                // not run in tab order (7856 comes before 7855), so an ID must be changed in the
                // block of its own title.
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                // The same ID 8286 also backs the 超级爆款 tab of the 好货清单 set, so both tabs are built
                // from the same material.
                arguments.putString("MaterialId", "8286");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("精选");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7843");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("女装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7849");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("家居家装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7851");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("数码家电");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7852");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("母婴");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7853");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("食品");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7856");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("男装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7855");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("美妆个护");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7858");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("运动户外");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7857");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("内衣");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7854");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("鞋包配饰");
            }
        }else if(getIntStr("title").equals("高佣榜")) {
            {
                // Same eleven titles in the same order as the 品牌尖货 set, each paired with its own
                // ID from the 82xx–83xx range.
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8209");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("精选");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8267");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("女装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8326");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("家居家装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8268");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("数码家电");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8335");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("母婴");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8337");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("食品");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8328");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("男装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8330");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("美妆个护");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8334");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("运动户外");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8332");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("内衣");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8338");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("鞋包配饰");
            }
        }else if(getIntStr("title").equals("好货清单")) {
            {
                // Twelve tabs: 大额券 and 超级爆款 first, then the same ten category titles in the same
                // order as the two sets above, each with its own ID.
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "9796");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("大额券");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "8286");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("超级爆款");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7780");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("女装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7781");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("家居家装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7782");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("数码家电");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7783");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("母婴");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7784");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("食品");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7788");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("男装");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7787");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("美妆个护");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7790");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("运动户外");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7789");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("内衣");
            }
            {
                HotListFragment fragment = new HotListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("MaterialId", "7758");
                arguments.putString("DO", getIntStr("DO"));
                fragment.setArguments(arguments);
                fragmentList.add(fragment);
                titleList.add("鞋包配饰");
            }
        }

        // A new adapter is made on each call from the activity's support FragmentManager. Titles
        // are handed over separately, after construction.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to two pages on each side of the visible one alive, so nearby tabs are not
        // rebuilt on every swipe. With twelve tabs, pages more than two away from the current one
        // are released.
        mViewPager.setOffscreenPageLimit(2);
        // The strip is linked only after the pager has its adapter, because it reads the page
        // count and titles from that adapter.
        tabLayout.setViewPager(mViewPager);
        // Both notify calls make the pager and the strip redraw from the refilled lists. This
        // matters on a rebuild, when they are still showing an older set.
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    @Override
    public int getRootViewId() {
        // The fragment_hot layout must contain top_view, sliding_tablayout and view_pager, since
        // initView looks them up by those IDs.
        return R.layout.fragment_hot;
    }
}

/*
 * Shows a tabbed list of material pages for one home-screen section, with one NoHotListFragment
 * per tab inside a SmoothScrollViewPage that a SlidingTabLayout drives. On start, initView logs an
 * analytics event keyed by the "ID" value, sizes the top bar and wires the LoadingView. initData
 * then calls getInfo, which sends an ajax_api request through the inherited request method.
 * onResponse turns the returned JSON array of MaterialBean into fragments and titles, builds a
 * fresh ViewPagerAdapter and binds the pager and tabs, or marks the LoadingView as failed. setCat
 * is a second way to fill the same fragmentList and titleList, using fixed sets chosen by the
 * "title" value. Both paths share those two lists and mAdapter, so whichever runs last decides the
 * tabs shown.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.bean.MaterialBean;
import com.zenlemex.zhizhu.fragment.NoHotListFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.net.ResponseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HotActivity extends BaseActivity {
    /**
     * Parallel lists: the title at index i labels the page at index i. Every builder adds to both
     * in the same order and clears both together before refilling them.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList =new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private SmoothScrollViewPage mViewPager;
    /**
     * Null until the first tab set is built, and replaced rather than updated on each rebuild.
     * setCat reads it to tell whether a tab strip has already been bound.
     */
    private ViewPagerAdapter mAdapter;
    private boolean getCatSuc;
    private ImageView statusBar;

    /**
     * Put into its loading state in initView, then finished on a good ajax_api response or failed
     * on a bad one. Its reload and refresh callbacks both re-run getInfo.
     */
    private LoadingView loadingView;


    /**
     * Handles analytics, the title and layout setup, and wires the LoadingView. It starts no
     * request itself: getInfo first runs from initData or from the loading callbacks.
     */
    @Override
    public void initView() {
        // Logs at most one analytics event per call, picked by the "ID" value, and an ID outside
        // these six logs nothing. getIntStr("ID") must give a non-null string here, because equals
        // is called on its result directly.
        if(getIntStr("ID").equals("101")){
            MobclickAgent.onEvent(this,"XN_HOME_BRAND_TIMES");
        }else if(getIntStr("ID").equals("45")){
            MobclickAgent.onEvent(this,"XN_HOME_DEQ_TIMES");
        }else if(getIntStr("ID").equals("113")){
            MobclickAgent.onEvent(this,"XN_HOME_GYLB_TIMES");
        }else if(getIntStr("ID").equals("88")){
            MobclickAgent.onEvent(this,"XN_HOME_HHQD_TIMES");
        }else if(getIntStr("ID").equals("69")){
            MobclickAgent.onEvent(this,"XN_HOME_PPQ_TIMES");
        }else if(getIntStr("ID").equals("81")){
            MobclickAgent.onEvent(this,"XN_HOME_MUYING_TIMES");
        }
        // The loading state starts before any request is sent, so the user sees it until
        // onResponse calls finish or fail.
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.loading();
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setStatusBarTran(this,false);
        View view = findViewById(R.id.top_view);
        // From KITKAT on, the top bar is made taller by the status bar height, matching the
        // setStatusBarTran call above. For example, a getStatusBarHeight of 72 plus a dip2px(this,
        // 45) of 135 gives a 207 px bar. Older versions get the 45 dp height alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this)+ CommonUtil.dip2px(this,45)));
        }else{
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this,45)));
        }
        tabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage)findViewById(R.id.view_pager);

        // Reload and refresh both repeat the whole ajax_api request. onResponse clears the lists
        // first, so a repeat replaces the tabs rather than adding to them.
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onReload() {
                getInfo();
            }

            @Override
            public void onRefresh() {
                getInfo();
            }
        });

    }

    /**
     * The reply to this request is handled in onResponse, which uses mViewPager, tabLayout and
     * loadingView, so initView must already have set them.
     */
    @Override
    public void initData() {
        getInfo();

    }

    /**
     * Builds the ajax_api request for the section named by "ID". The reply reaches onResponse,
     * which recognises it by its "do" value.
     */
    private void getInfo(){
        // LinkedHashMap keeps the parameters in insertion order: do, id, type.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do","ajax_api");
        map.put("id",getIntStr("ID"));
        map.put("type","material_list");
        request(map);
    }

    /**
     * Fills the tabs from a hard-coded set of material ids and request names, chosen by an exact
     * match on the "title" value. The four known titles give 6, 11, 11 and 12 tabs. Any other
     * title leaves both lists empty, and the pager gets an adapter with no pages.
     */
    private void setCat(){
        // Selecting tab 0 before the lists change stops an old selection from pointing past the
        // end of the new set, such as index 10 of an eleven-tab set carried into a six-tab set.
        if(mAdapter!=null){
            tabLayout.setCurrentTab(0);
        }
        fragmentList.clear();
        titleList.clear();
        // fixed tab sets for the special sections, chosen by title
        if(getIntStr("title").equals("母婴专区")){
            NoHotListFragment fragment0 = new NoHotListFragment();
            Bundle bundle0 = new Bundle();
            bundle0.putString("MaterialId","4040");
            bundle0.putString("DO","muying_api");
            fragment0.setArguments(bundle0);
            fragmentList.add(fragment0);
            titleList.add("母婴备孕");

            NoHotListFragment fragment1 = new NoHotListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("MaterialId","4041");
            bundle1.putString("DO","muying_api");
            fragment1.setArguments(bundle1);
            fragmentList.add(fragment1);
            titleList.add("0-6个月");

            NoHotListFragment fragment2 = new NoHotListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("MaterialId","4042");
            bundle2.putString("DO","muying_api");
            fragment2.setArguments(bundle2);
            fragmentList.add(fragment2);
            titleList.add("7-12个月");

            NoHotListFragment fragment3 = new NoHotListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("MaterialId","4043");
            bundle3.putString("DO","muying_api");
            fragment3.setArguments(bundle3);
            fragmentList.add(fragment3);
            titleList.add("1-3岁");

            NoHotListFragment fragment4 = new NoHotListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putString("MaterialId","4044");
            bundle4.putString("DO","muying_api");
            fragment4.setArguments(bundle4);
            fragmentList.add(fragment4);
            titleList.add("4-6岁");

            NoHotListFragment fragment5 = new NoHotListFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putString("MaterialId","4045");
            bundle5.putString("DO","muying_api");
            fragment5.setArguments(bundle5);
            fragmentList.add(fragment5);
            titleList.add("7-12岁");
        }else if(getIntStr("title").equals("品牌尖货")){
            NoHotListFragment fragment0 = new NoHotListFragment();
            Bundle bundle0 = new Bundle();
            bundle0.putString("MaterialId","8286");
            bundle0.putString("DO","pptop1111_api");
            fragment0.setArguments(bundle0);
            fragmentList.add(fragment0);
            titleList.add("精选");

            NoHotListFragment fragment1 = new NoHotListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("MaterialId","7843");
            bundle1.putString("DO","pptop1111_api");
            fragment1.setArguments(bundle1);
            fragmentList.add(fragment1);
            titleList.add("女装");

            NoHotListFragment fragment2 = new NoHotListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("MaterialId","7849");
            bundle2.putString("DO","pptop1111_api");
            fragment2.setArguments(bundle2);
            fragmentList.add(fragment2);
            titleList.add("家居家装");

            NoHotListFragment fragment3 = new NoHotListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("MaterialId","7851");
            bundle3.putString("DO","pptop1111_api");
            fragment3.setArguments(bundle3);
            fragmentList.add(fragment3);
            titleList.add("数码家电");

            NoHotListFragment fragment4 = new NoHotListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putString("MaterialId","7852");
            bundle4.putString("DO","pptop1111_api");
            fragment4.setArguments(bundle4);
            fragmentList.add(fragment4);
            titleList.add("母婴");

            NoHotListFragment fragment5 = new NoHotListFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putString("MaterialId","7853");
            bundle5.putString("DO","pptop1111_api");
            fragment5.setArguments(bundle5);
            fragmentList.add(fragment5);
            titleList.add("食品");

            NoHotListFragment fragment6 = new NoHotListFragment();
            Bundle bundle6 = new Bundle();
            bundle6.putString("MaterialId","7856");
            bundle6.putString("DO","pptop1111_api");
            fragment6.setArguments(bundle6);
            fragmentList.add(fragment6);
            titleList.add("男装");

            NoHotListFragment fragment7 = new NoHotListFragment();
            Bundle bundle7 = new Bundle();
            bundle7.putString("MaterialId","7855");
            bundle7.putString("DO","pptop1111_api");
            fragment7.setArguments(bundle7);
            fragmentList.add(fragment7);
            titleList.add("美妆个护");

            NoHotListFragment fragment8 = new NoHotListFragment();
            Bundle bundle8 = new Bundle();
            bundle8.putString("MaterialId","7858");
            bundle8.putString("DO","pptop1111_api");
            fragment8.setArguments(bundle8);
            fragmentList.add(fragment8);
            titleList.add("运动户外");

            NoHotListFragment fragment9 = new NoHotListFragment();
            Bundle bundle9 = new Bundle();
            bundle9.putString("MaterialId","7857");
            bundle9.putString("DO","pptop1111_api");
            fragment9.setArguments(bundle9);
            fragmentList.add(fragment9);
            titleList.add("内衣");

            NoHotListFragment fragment10 = new NoHotListFragment();
            Bundle bundle10 = new Bundle();
            bundle10.putString("MaterialId","7854");
            bundle10.putString("DO","pptop1111_api");
            fragment10.setArguments(bundle10);
            fragmentList.add(fragment10);
            titleList.add("鞋包配饰");
        }else if(getIntStr("title").equals("高佣专区")){
            NoHotListFragment fragment0 = new NoHotListFragment();
            Bundle bundle0 = new Bundle();
            bundle0.putString("MaterialId","8209");
            bundle0.putString("DO","hhgyb1111_api");
            fragment0.setArguments(bundle0);
            fragmentList.add(fragment0);
            titleList.add("精选");

            NoHotListFragment fragment1 = new NoHotListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("MaterialId","8267");
            bundle1.putString("DO","hhgyb1111_api");
            fragment1.setArguments(bundle1);
            fragmentList.add(fragment1);
            titleList.add("女装");

            NoHotListFragment fragment2 = new NoHotListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("MaterialId","8326");
            bundle2.putString("DO","hhgyb1111_api");
            fragment2.setArguments(bundle2);
            fragmentList.add(fragment2);
            titleList.add("家居家装");

            NoHotListFragment fragment3 = new NoHotListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("MaterialId","8268");
            bundle3.putString("DO","hhgyb1111_api");
            fragment3.setArguments(bundle3);
            fragmentList.add(fragment3);
            titleList.add("数码家电");

            NoHotListFragment fragment4 = new NoHotListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putString("MaterialId","8335");
            bundle4.putString("DO","hhgyb1111_api");
            fragment4.setArguments(bundle4);
            fragmentList.add(fragment4);
            titleList.add("母婴");

            NoHotListFragment fragment5 = new NoHotListFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putString("MaterialId","8337");
            bundle5.putString("DO","hhgyb1111_api");
            fragment5.setArguments(bundle5);
            fragmentList.add(fragment5);
            titleList.add("食品");

            NoHotListFragment fragment6 = new NoHotListFragment();
            Bundle bundle6 = new Bundle();
            bundle6.putString("MaterialId","8328");
            bundle6.putString("DO","hhgyb1111_api");
            fragment6.setArguments(bundle6);
            fragmentList.add(fragment6);
            titleList.add("男装");

            NoHotListFragment fragment7 = new NoHotListFragment();
            Bundle bundle7 = new Bundle();
            bundle7.putString("MaterialId","8330");
            bundle7.putString("DO","hhgyb1111_api");
            fragment7.setArguments(bundle7);
            fragmentList.add(fragment7);
            titleList.add("美妆个护");

            NoHotListFragment fragment8 = new NoHotListFragment();
            Bundle bundle8 = new Bundle();
            bundle8.putString("MaterialId", "8334");
            bundle8.putString("DO", "hhgyb1111_api");
            fragment8.setArguments(bundle8);
            fragmentList.add(fragment8);
            titleList.add("运动户外");

            NoHotListFragment fragment9 = new NoHotListFragment();
            Bundle bundle9 = new Bundle();
            bundle9.putString("MaterialId","8332");
            bundle9.putString("DO","hhgyb1111_api");
            fragment9.setArguments(bundle9);
            fragmentList.add(fragment9);
            titleList.add("内衣");

            NoHotListFragment fragment10 = new NoHotListFragment();
            Bundle bundle10 = new Bundle();
            bundle10.putString("MaterialId","8338");
            bundle10.putString("DO","hhgyb1111_api");
            fragment10.setArguments(bundle10);
            fragmentList.add(fragment10);
            titleList.add("鞋包配饰");
        }else if(getIntStr("title").equals("好货清单")){
            NoHotListFragment fragment0 = new NoHotListFragment();
            Bundle bundle0 = new Bundle();
            bundle0.putString("MaterialId","9796");
            bundle0.putString("DO","pptop1111_api");
            fragment0.setArguments(bundle0);
            fragmentList.add(fragment0);
            titleList.add("大额券");

            NoHotListFragment fragment1 = new NoHotListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("MaterialId","8286");
            bundle1.putString("DO","pptop1111_api");
            fragment1.setArguments(bundle1);
            fragmentList.add(fragment1);
            titleList.add("超级爆款");

            NoHotListFragment fragment2 = new NoHotListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("MaterialId","7780");
            bundle2.putString("DO","pptop1111_api");
            fragment2.setArguments(bundle2);
            fragmentList.add(fragment2);
            titleList.add("女装");

            NoHotListFragment fragment3 = new NoHotListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("MaterialId","7781");
            bundle3.putString("DO","pptop1111_api");
            fragment3.setArguments(bundle3);
            fragmentList.add(fragment3);
            titleList.add("家居家装");

            NoHotListFragment fragment4 = new NoHotListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putString("MaterialId","7782");
            bundle4.putString("DO","pptop1111_api");
            fragment4.setArguments(bundle4);
            fragmentList.add(fragment4);
            titleList.add("数码家电");

            NoHotListFragment fragment5 = new NoHotListFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putString("MaterialId","7783");
            bundle5.putString("DO","pptop1111_api");
            fragment5.setArguments(bundle5);
            fragmentList.add(fragment5);
            titleList.add("母婴");

            NoHotListFragment fragment6 = new NoHotListFragment();
            Bundle bundle6 = new Bundle();
            bundle6.putString("MaterialId","7784");
            bundle6.putString("DO","pptop1111_api");
            fragment6.setArguments(bundle6);
            fragmentList.add(fragment6);
            titleList.add("食品");

            NoHotListFragment fragment7 = new NoHotListFragment();
            Bundle bundle7 = new Bundle();
            bundle7.putString("MaterialId","7788");
            bundle7.putString("DO","pptop1111_api");
            fragment7.setArguments(bundle7);
            fragmentList.add(fragment7);
            titleList.add("男装");

            NoHotListFragment fragment8 = new NoHotListFragment();
            Bundle bundle8 = new Bundle();
            bundle8.putString("MaterialId","7787");
            bundle8.putString("DO","pptop1111_api");
            fragment8.setArguments(bundle8);
            fragmentList.add(fragment8);
            titleList.add("美妆个护");

            NoHotListFragment fragment9 = new NoHotListFragment();
            Bundle bundle9 = new Bundle();
            bundle9.putString("MaterialId","7790");
            bundle9.putString("DO","pptop1111_api");
            fragment9.setArguments(bundle9);
            fragmentList.add(fragment9);
            titleList.add("运动户外");

            NoHotListFragment fragment10 = new NoHotListFragment();
            Bundle bundle10 = new Bundle();
            bundle10.putString("MaterialId","7789");
            bundle10.putString("DO","pptop1111_api");
            fragment10.setArguments(bundle10);
            fragmentList.add(fragment10);
            titleList.add("内衣");

            NoHotListFragment fragment11 = new NoHotListFragment();
            Bundle bundle11 = new Bundle();
            bundle11.putString("MaterialId","7758");
            bundle11.putString("DO","pptop1111_api");
            fragment11.setArguments(bundle11);
            fragmentList.add(fragment11);
            titleList.add("鞋包配饰");
        }
        // A new adapter over the rebuilt lists is set on the pager, and the pager is then linked
        // to the tab layout again so the tabs read their titles from the new adapter.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive: on tab index 3, pages 1 through 5
        // stay created.
        mViewPager.setOffscreenPageLimit( 2);
        tabLayout.setViewPager(mViewPager);
        // Both notify calls make the pager and the tab strip redraw from the new lists.
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }


    /**
     * super.onResponse runs first for every response. Only replies whose params carry the ajax_api
     * "do" value are handled here, and all others pass through untouched.
     */
    @Override
    public void onResponse(ResponseInfo responseInfo) {
        super.onResponse(responseInfo);
        if(isDo(responseInfo.params,"ajax_api")){
            if(responseInfo.isRequestOk){
                // Clearing before the loop makes a reload or refresh replace the tabs. Without it,
                // each repeat would append a second copy of every tab.
                fragmentList.clear();
                titleList.clear();
                // Each MaterialBean becomes one tab, in the order the array lists them. Its
                // material value goes to the page as "MaterialId", and its title labels the tab.
                List<MaterialBean> materialBeans = JSON.parseArray(responseInfo.content, MaterialBean.class);
                for(MaterialBean item:materialBeans){
                    NoHotListFragment fragment0 = new NoHotListFragment();
                    Bundle bundle0 = new Bundle();
                    bundle0.putString("MaterialId",item.getMaterial());
                    // Unlike setCat, every page here gets the same "DO" value, so the pages differ
                    // only by MaterialId.
                    bundle0.putString("DO","tbapi&ajax=material_list");
                    fragment0.setArguments(bundle0);
                    fragmentList.add(fragment0);
                    titleList.add(item.getTitle());
                }
                // These are the same binding steps as at the end of setCat, so the pager and tabs
                // always reflect the last lists built by either path.
                mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
                mAdapter.setPageTitle(titleList);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setOffscreenPageLimit( 2);
                tabLayout.setViewPager(mViewPager);
                mAdapter.notifyDataSetChanged();
                tabLayout.notifyDataSetChanged();
                // The loading view is finished only after the pager and tabs are bound.
                loadingView.finish();
            }else{
                // A failed request leaves the lists and adapter as they were and puts the loading
                // view in its failed state. A reload from there runs getInfo again.
                loadingView.fail();
            }
        }
    }

    /**
     * This layout must contain loading_view, top_view, sliding_tablayout and view_pager, because
     * initView looks each one up by id and uses it without a null check.
     */
    @Override
    public int getRootViewId() {
        return R.layout.fragment_hot;
    }
}

/*
 * Shows orders in three tabbed OrderListFragment pages, each with its own "op" argument, and lets
 * the user filter them by a source type chosen from a dropdown under the title. setCat fills
 * parallel fragment and title lists and binds them to the pager and the tab strip. A title tap
 * toggles the dropdown. With no cached types, showPopupwindow sends an "ajax_api" request, and
 * onResponse stores the parsed list and calls showPopupwindow again to open it. Picking a type
 * renames the title and passes its source_type to every fragment.
 */
package com.zenlemex.zhizhu.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.SourceTypeAdapter;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.bean.SourceType;
import com.zenlemex.zhizhu.fragment.OrderListFragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.DrawableTextView;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;
import com.talratra.sdk.net.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseActivity {

    private SmoothScrollViewPage mViewPager;
    private ViewPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout;
    /**
     * Parallel with titleList: position i in both lists makes up tab i.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private DrawableTextView centerTitle;
    private PopupWindow popWin;

    /**
     * Source types shown in the dropdown. The list stays empty until a successful ajax_api
     * response, and while empty a title tap fetches the types instead of opening a popup.
     */
    private List<SourceType> list = new ArrayList<>();

    @Override
    public void initData() {
        setCat();
    }

    /**
     * The tabLayout, mViewPager and centerTitle assigned here are used later by setCat and
     * showPopupwindow.
     */
    @Override
    public void initView() {
        showBack();
        showTitle("全部订单");
        StatusBarUtil.setStatusBarTran(this, false);
        centerTitle =(DrawableTextView) findViewById(R.id.center_title);
        View topView =  findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage) findViewById(R.id.view_pager);
        findViewById(R.id.center_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup if it is showing; otherwise, including before the first
                // popup, builds and shows a new one.
                if (popWin != null) {
                    if (popWin.isShowing()) {
                        popWin.dismiss();
                        showToast("dddd");
                    } else {
                        showPopupwindow();
                    }
                } else {
                    showPopupwindow();
                }
            }
        });

    }

    /**
     * Sends the source-type request. onResponse receives the reply and opens the popup.
     */
    private void getSourceType() {
        Map<String, String> map = new HashMap<>();
        map.put("do", "ajax_api");
        map.put("type", "variable");
        request(map);
    }

    private void showPopupwindow() {
        // The arrow drawable is swapped before checking the list, so it changes even when the tap
        // only triggers a fetch. Dismissing restores open_png.
        centerTitle.setDrawable(OrderActivity.this,R.drawable.collect_png,CommonUtil.dip2px(OrderActivity.this, 8),CommonUtil.dip2px(OrderActivity.this, 5),DrawableTextView.RIGHT);
        if (list.size() <= 0) {
            getSourceType();
        } else {
            View contentView;
            contentView = View.inflate(OrderActivity.this, R.layout.popup_order, null);
            // Each opening builds a new PopupWindow and adapter. Selection state between openings
            // lasts only in the select flags of the list items.
            popWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWin.setFocusable(true);
            // back_alpha becomes visible behind the popup and is hidden on dismiss or after a
            // choice.
            findViewById(R.id.back_alpha).setVisibility(View.VISIBLE);
            // 设置允许在外点击消失
            popWin.setBackgroundDrawable(new BitmapDrawable());
            popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    centerTitle.setDrawable(OrderActivity.this,R.drawable.open_png,CommonUtil.dip2px(OrderActivity.this, 8),CommonUtil.dip2px(OrderActivity.this, 5),DrawableTextView.RIGHT);
                    findViewById(R.id.back_alpha).setVisibility(View.GONE);
                }
            });
            final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

            recyclerView.setLayoutManager(new LinearLayoutManager(OrderActivity.this));
            final SourceTypeAdapter sourceTypeAdapter = new SourceTypeAdapter(OrderActivity.this, R.layout.item_source_type);
            recyclerView.setAdapter(sourceTypeAdapter);
            sourceTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    showTitle( sourceTypeAdapter.getData().get(position).getTitle());
                    // setCat fills fragmentList only with OrderListFragment, so the cast holds for
                    // each entry, and all of them get the chosen source_type.
                    for (Fragment fragment : fragmentList) {
                        ((OrderListFragment) fragment).setSourceType(sourceTypeAdapter.getData().get(position).getSource_type());
                    }
                    popWin.dismiss();
                    findViewById(R.id.back_alpha).setVisibility(View.GONE);
                    // Resets the select flag on the first list.size() adapter entries and then
                    // marks the tapped entry. For example, two types with position 0 leave entry 0
                    // true and entry 1 false.
                    for(int i=0;i<list.size();i++) {
                        sourceTypeAdapter.getData().get(i).setSelect(false);
                    }
                    sourceTypeAdapter.getData().get(position).setSelect(true);
                }
            });
            sourceTypeAdapter.setNewData(OrderActivity.this.list);


            // The popup drops down below the top bar and is shown only from KitKat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popWin.showAsDropDown(findViewById(R.id.top_view), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Safe to rerun. If an adapter exists, the tab strip first returns to tab 0, and both lists
     * are emptied before the three fragments are rebuilt.
     */
    private void setCat() {
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }
        fragmentList.clear();
        titleList.clear();
        OrderListFragment list0 = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("op", "qb");
        list0.setArguments(bundle);
        fragmentList.add(list0);
        titleList.add("全部订单");
        OrderListFragment list1 = new OrderListFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putString("op", "df");
        list1.setArguments(bundle0);
        fragmentList.add(list1);
        titleList.add("待处理");
        OrderListFragment list2 = new OrderListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("op", "yf");
        list2.setArguments(bundle2);
        fragmentList.add(list2);
        titleList.add("已处理");
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 exceeds the three pages, so every tab's fragment is kept alive while
        // paging.
        mViewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        // Opens on the tab given by the intent's "position" extra, or tab 0 if there is none.
        mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onResponse(ResponseInfo responseInfo) {
        super.onResponse(responseInfo);
        // The first parsed type is preselected. A null or empty result becomes an empty list and
        // opens no popup, so the next tap on the title requests the types again.
        if (isDo(responseInfo.params, "ajax_api")) {
            if (responseInfo.isRequestOk) {
                list = JSON.parseArray(responseInfo.content, SourceType.class);
                if(null != list && !list.isEmpty()) {
                    list.get(0).setSelect(true);
                    showPopupwindow();
                }else{
                    list = new ArrayList<>();
                }
            }
        }
    }


    @Override
    public int getRootViewId() {
        return R.layout.activity_order;
    }
}

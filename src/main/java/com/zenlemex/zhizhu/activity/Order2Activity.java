/*
 * Shows orders in four tabbed OrderList2Fragment pages, each with its own "op" argument, and lets
 * the user narrow all of them by a source type picked from a dropdown under the title. setCat
 * builds the fragments and their titles in parallel lists and binds them to the pager and the tab
 * strip. Tapping the title toggles the dropdown. If showPopupwindow has no types yet, it sends an
 * "ajax_api" request instead, and onResponse stores the parsed types and calls showPopupwindow
 * again to open it. Choosing a type renames the title and pushes its source_type into every
 * fragment.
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
import com.zenlemex.zhizhu.fragment.OrderList2Fragment;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.DrawableTextView;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;
import com.talratra.sdk.net.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Order2Activity extends BaseActivity {

    private SmoothScrollViewPage mViewPager;
    private ViewPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout;
    /**
     * fragmentList and titleList are parallel: entry i of each becomes tab i.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private DrawableTextView centerTitle;
    private PopupWindow popWin;

    /**
     * Cached source types for the dropdown. The list is empty until a successful ajax_api
     * response, and while it is empty a title tap triggers a fetch instead of a popup.
     */
    private List<SourceType> list = new ArrayList<>();

    @Override
    public void initData() {
        setCat();
    }

    /**
     * setCat and showPopupwindow use the tabLayout, mViewPager and centerTitle assigned here.
     */
    @Override
    public void initView() {
        showBack();
        showTitle("全部订单");
        StatusBarUtil.setStatusBarTran(this, false);
        centerTitle = (DrawableTextView) findViewById(R.id.center_title);
        View topView = findViewById(R.id.top_view);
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
                // The title works as a toggle: a showing popup is dismissed, and in every other
                // case, including before any popup exists, a new one is built.
                if (popWin != null) {
                    if (popWin.isShowing()) {
                        popWin.dismiss();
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
     * Requests the source-type list. onResponse handles the answer and opens the popup from there.
     */
    private void getSourceType() {
        Map<String, String> map = new HashMap<>();
        map.put("do", "ajax_api");
        map.put("type", "variable");
        request(map);
    }

    private void showPopupwindow() {
        // The arrow icon changes before the list check, so it also changes when the tap only
        // starts a fetch. The dismiss listener sets it back to open_png.
        centerTitle.setDrawable(Order2Activity.this, R.drawable.collect_png, CommonUtil.dip2px(Order2Activity.this, 8), CommonUtil.dip2px(Order2Activity.this, 5), DrawableTextView.RIGHT);
        if (list.size() <= 0) {
            getSourceType();
        } else {
            View contentView;
            contentView = View.inflate(Order2Activity.this, R.layout.popup_order, null);
            // Every opening creates a fresh PopupWindow and adapter, so the only selection state
            // that lasts between openings is the select flag on the list items.
            popWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWin.setFocusable(true);
            // back_alpha is made visible behind the popup and hidden again on dismiss or on a
            // selection.
            findViewById(R.id.back_alpha).setVisibility(View.VISIBLE);
            // 设置允许在外点击消失
            popWin.setBackgroundDrawable(new BitmapDrawable());
            popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    centerTitle.setDrawable(Order2Activity.this, R.drawable.open_png, CommonUtil.dip2px(Order2Activity.this, 8), CommonUtil.dip2px(Order2Activity.this, 5), DrawableTextView.RIGHT);
                    findViewById(R.id.back_alpha).setVisibility(View.GONE);
                }
            });
            final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

            recyclerView.setLayoutManager(new LinearLayoutManager(Order2Activity.this));
            final SourceTypeAdapter sourceTypeAdapter = new SourceTypeAdapter(Order2Activity.this, R.layout.item_source_type);
            recyclerView.setAdapter(sourceTypeAdapter);
            sourceTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    showTitle(sourceTypeAdapter.getData().get(position).getTitle());
                    // setCat adds only OrderList2Fragment instances, so this cast holds for each
                    // fragment, and each one receives the chosen source_type.
                    for (Fragment fragment : fragmentList) {
                        ((OrderList2Fragment) fragment).setSourceType(sourceTypeAdapter.getData().get(position).getSource_type());
                    }
                    popWin.dismiss();
                    findViewById(R.id.back_alpha).setVisibility(View.GONE);
                    // Clears the select flag on the first list.size() adapter entries, then marks
                    // the tapped one. For example, with three types and position 2, entries 0 and
                    // 1 become false and entry 2 becomes true.
                    for (int i = 0; i < list.size(); i++) {
                        sourceTypeAdapter.getData().get(i).setSelect(false);
                    }
                    sourceTypeAdapter.getData().get(position).setSelect(true);
                }
            });
            sourceTypeAdapter.setNewData(Order2Activity.this.list);


            // The popup is anchored below the top bar and shown only from KitKat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popWin.showAsDropDown(findViewById(R.id.top_view), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Can run again. When an adapter already exists, the tab strip is first reset to tab 0, and
     * both lists are cleared before the four new fragments are added.
     */
    private void setCat() {
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }
        fragmentList.clear();
        titleList.clear();
        OrderList2Fragment list0 = new OrderList2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("op", "qb");
        list0.setArguments(bundle);
        fragmentList.add(list0);
        titleList.add("全部");
        OrderList2Fragment list1 = new OrderList2Fragment();
        Bundle bundle0 = new Bundle();
        bundle0.putString("op", "df");
        list1.setArguments(bundle0);
        fragmentList.add(list1);
        titleList.add("已付款");
        OrderList2Fragment list2 = new OrderList2Fragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("op", "yf");
        list2.setArguments(bundle2);
        fragmentList.add(list2);
        titleList.add("已结算");
        OrderList2Fragment list3 = new OrderList2Fragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("op", "sx");
        list3.setArguments(bundle3);
        fragmentList.add(list3);
        titleList.add("已失效");
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 covers all four pages, so each tab's fragment is kept while switching
        // between tabs.
        mViewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        // The starting tab comes from the intent's "position" extra, or 0 when it is absent.
        mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onResponse(ResponseInfo responseInfo) {
        super.onResponse(responseInfo);
        // The parsed types become the dropdown list, and the first entry starts out selected. A
        // null or empty parse result is replaced by an empty list and shows no popup, so the next
        // tap on the title asks again.
        if (isDo(responseInfo.params, "ajax_api")) {
            if (responseInfo.isRequestOk) {
                list = JSON.parseArray(responseInfo.content, SourceType.class);
                if (null != list && !list.isEmpty()) {
                    list.get(0).setSelect(true);
                    showPopupwindow();
                } else {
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

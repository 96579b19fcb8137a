/*
 * Shows a two-level goods category picker: a list of parent categories, and a three-column grid of
 * the selected parent's children. One request (do=ajax_api, type=type_list) returns a JSON array
 * of FzBean parents, each holding its children in getData(). On success, initFatherCat copies the
 * parents into fatherList and checks the first one, then initChildCat(0) fills childList from it.
 * Tapping a parent moves the check mark, records its position and id, and rebuilds the grid.
 * Tapping a child opens CategoryActivity with the current parent id and the child's title. Both
 * adapters are built on fatherList and childList, so those lists are changed in place and followed
 * by notifyDataSetChanged.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.GoodsCatChildAdapter;
import com.zenlemex.zhizhu.adapter.GoodsCatFatherAdapter;
import com.zenlemex.zhizhu.bean.FzBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.ExtGridLayoutManager;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsCategoryActivity extends BaseActivity {

    //加载等待的，本地的结束，无网络加载相关组
    private LoadingView loadView;
    //父类的RecyclerView
    private RecyclerView fatherRecycler;
    private GoodsCatFatherAdapter mFatherAdapter;
    //父类的集合
    private ArrayList<FzBean> fatherList = new ArrayList<>();

    //子类的RecyclerView
    private RecyclerView childRecycler;
    private GoodsCatChildAdapter mChildAdapter;
    //子类集合
    private ArrayList<FzBean> childList = new ArrayList<>();
    //当前点击的父类item的pos
    private int nowFatherPos;
    //父类id
    private String id = "";
    private List<FzBean> listBean;

    //父类布局view 所占的宽度
    private int fatherTotalSize;
    //子类布局view所占的宽度
    private int childTotalSize;

    @Override
    public int getRootViewId() {
        return R.layout.activity_goods_category;
    }

    @Override
    public void initView() {
        showBack();
        showTitle("商品分类");
        StatusBarUtil.setStatusBarTran(this,false);

        //根据状态栏高度设置顶部栏的高度
        View topView = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this)+CommonUtil.dip2px(this,45)));
        } else {
            topView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this,45)));
        }

        // The parent column is 80dp wide, and the child grid gets the rest of the screen minus
        // 25dp. For example, a 1080px screen at density 3 gives 1080 - 240 - 75 = 765px, which is
        // passed to the child adapter.
        fatherTotalSize = CommonUtil.dip2px(this, 80);
        childTotalSize = CommonUtil.getScreenWidth(this) - fatherTotalSize - CommonUtil.dip2px(this,25);

        loadView = (LoadingView) findViewById(R.id.loading_view);
        loadView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onRefresh() {

            }

            // Only a retry from the loading view refetches the whole category tree.
            @Override
            public void onReload() {
                getCategory();
            }
        });
        fatherRecycler = (RecyclerView) findViewById(R.id.father_recycler_view);
        fatherRecycler.setLayoutManager(new LinearLayoutManager(this));
        mFatherAdapter = new GoodsCatFatherAdapter(this,R.layout.goods_cat_father_item, fatherList);
        mFatherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: the tapped position is checked and every other parent is
                // unchecked. The child grid is rebuilt from the tapped parent.
                for (int i=0;i<fatherList.size();i++){
                    if (position == i){
                        fatherList.get(i).setCheck(true);
                        nowFatherPos = i;
                        initChildCat(i);
                        id = fatherList.get(i).getId();

                    } else {
                        fatherList.get(i).setCheck(false);
                    }
                }
                mFatherAdapter.notifyDataSetChanged();
            }
        });
        fatherRecycler.setAdapter(mFatherAdapter);


        childRecycler = (RecyclerView) findViewById(R.id.child_recycler_view);
        childRecycler.setLayoutManager(new ExtGridLayoutManager(this,3));
        mChildAdapter = new GoodsCatChildAdapter(this,R.layout.goods_cat_child_item, childList, childTotalSize);
        mChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the check on every child, then sets it on the tapped one before opening
                // the category page.
                for (int i=0;i<childList.size();i++){
                    childList.get(i).setCheck(false);
                }
                childList.get(position).setCheck(true);
                Intent intent = new Intent(GoodsCategoryActivity.this,CategoryActivity.class);
                // The "ID" extra carries the selected parent's id, not the child's; the child
                // contributes only its title.
                intent.putExtra("ID",id);
                intent.putExtra("title",childList.get(position).getTitle());
                startActivity(intent);

            }
        });
        childRecycler.setAdapter(mChildAdapter);

    }

    @Override
    public void initData() {
        getCategory();
    }

    private void getCategory(){
        loadView.loading();

        Map<String,String> params = new LinkedHashMap<>();
        params.put("do", "ajax_api");
        params.put("type", "type_list");

        // If the request cannot be sent, the fail view appears at once, and its retry calls
        // getCategory again.
        if (!request(params)){
            loadView.fail();
        }
    }

    private void initFatherCat(){
        // Replaces the parents with the parsed list. The caller only gets here after listBean has
        // been checked for null.
        fatherList.clear();
        fatherList.addAll(listBean);
        // An empty array leaves nothing checked and id unchanged. The following initChildCat(0)
        // then does nothing, because its bounds check fails.
        if (fatherList.size() > 0){
            fatherList.get(0).setCheck(true);
            nowFatherPos = 0;
            id = fatherList.get(0).getId();

        }
        mFatherAdapter.notifyDataSetChanged();
    }

    private void initChildCat(int index){
        // An index outside fatherList leaves the grid untouched. For example, index 0 with an
        // empty parent list.
        if (fatherList != null && fatherList.size() > index){
            childList.clear();
            childList.addAll(fatherList.get(index).getData());
            mChildAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResponse(ResponseInfo response) {
        if (hasDestroy())
            return;
        super.onResponse(response);

        if (isDo(response.params, "ajax_api")) {
            if (response.isRequestOk){
                try {
                    // Parse errors and unexpected JSON shapes end in the catch, which shows the
                    // fail view with its retry.
                    listBean = JSON.parseArray(response.content, FzBean.class);
                    if (listBean == null){
                        loadView.fail();
                        return;
                    }
                    if (listBean == null){
                        loadView.fail();
                        return;
                    }
                    initFatherCat();
                    initChildCat(0);
                    loadView.finish();
                } catch (Exception e){
                    loadView.fail();
                }


            } else {
                loadView.fail();
            }
        }
    }
}

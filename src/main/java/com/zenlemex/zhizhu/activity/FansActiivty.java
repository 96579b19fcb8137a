/*
 * Loads a fan list in a single, non-paged request (do=update_info_api, type=fs_list) and shows it
 * with pull-to-refresh and a count line above it. The pull-down, the loading view's retry and
 * refresh, and first open all go through getInfo, which cancels any earlier request before
 * sending. onResponse hides the count line first. On success it replaces the whole list and shows
 * the count; a null or empty list switches to a no-fans view whose button opens
 * InvitePagperActivity. Load-more is off both in the pull frame and on the adapter, so the list is
 * only ever reloaded whole.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.FansAdapter;
import com.zenlemex.zhizhu.bean.FansListBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class FansActiivty extends BaseActivity {

    //下拉刷新组件
    private PtrPuRongLayout mPtrFrame;
    //RecyclerView用于显示粉丝列表
    private RecyclerView mHomeRecycler;
    //adapter函数，表示显示item的布局格式
    private FansAdapter mHomeAdapter;
    //本地加载时的加载组件
    private LoadingView loadingView;
    private int page=1;
    private TextView myFans;
    private String type="";

    @Override
    public int getRootViewId() {
        return R.layout.activity_fans;
    }

    @Override
    public void initView() {
        showBack();
        showTitle("我的粉丝");
        StatusBarUtil.setStatusBarTran(this);

        //根据状态栏高度设置顶部栏的高度
        View topView = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.getStatusBarHeight(this)+CommonUtil.dip2px(this,45)));
        } else {
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this,45)));
        }

        loadingView=(LoadingView)findViewById(R.id.loading_view);
        // The count line is hidden at the start of every response and shown again only for a
        // non-empty list.
        myFans=(TextView)findViewById(R.id.myfans);

        type=getIntent().getStringExtra("type");




        mPtrFrame = (PtrPuRongLayout)this. findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Pull-up loading is always refused, because the full list comes back in one
                // request.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);

            }
        });

        mHomeRecycler=(RecyclerView)findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
        mHomeAdapter=new FansAdapter(this,R.layout.item_fans);
        // Adapter load-more stays off, so no further page requests are made.
        mHomeAdapter.setEnableLoadMore(false);

        mHomeRecycler.setAdapter(mHomeAdapter);

        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getInfo(true);
            }

            @Override
            public void onReload() {
                getInfo(true);
            }




        });

        loadingView.loading();
        getInfo(true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mPtrFrame.refreshComplete();        //请求数据完成后调用此方法
                }
            }, 100);
        }
    }

    private void getInfo(boolean isRefresh){


        // Drops any earlier request before sending, so a second quick refresh does not add another
        // one on top.
        cancelRequest();
        // LinkedHashMap keeps the do and type parameters in the order they are inserted.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do","update_info_api");
        params.put("type","fs_list");


        // If the request cannot be sent, the refresh header is closed 100 ms later, unless the
        // activity has been destroyed. The loading view is left as it is.
        if (!request(params)) {
            if (!hasDestroy()){
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                }, 100);
            }

        }
    }

    @Override
    public void onResponse(ResponseInfo response) {
        if (hasDestroy())
            return;
        super.onResponse(response);
        myFans.setVisibility(View.GONE);
        // Only responses whose params carry do=update_info_api are handled. Any other response
        // just leaves the count line hidden.
        if (isDo(response.params,"update_info_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            if (response.isRequestOk) {

                try {
                    FansListBean fansListBean = JSON.parseObject(response.content, FansListBean.class);
                    // A null or empty list shows the no-fans view and returns before clearing, so
                    // fans shown earlier stay in the adapter behind that view.
                    if (fansListBean.getData().getList() == null) {
                        noFans();
                        return;
                    } else if (fansListBean.getData().getList().size() <= 0) {
                        noFans();
                        return;
                    } else {
                        myFans.setVisibility(View.VISIBLE);
                        // The count is the number of items returned. For example, a list of 12
                        // entries shows 12 people.
                        myFans.setText("我的粉丝数："+fansListBean.getData().getList().size()+"人");
                    }
                    // Each successful response replaces the adapter contents completely, since it
                    // carries the full list.
                    mHomeAdapter.getData().clear();
                    mHomeAdapter.addData(fansListBean.getData().getList());
                    mHomeAdapter.notifyDataSetChanged();
                    loadingView.finish();


                } catch (Exception e) {
                    // Parse errors, including a response with no data object, show the fail view
                    // only when nothing is listed yet.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }

            } else {
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }

        }
    }

    /**
     * Switches the loading view to its no-fans state; its button opens the invite page.
     */
    private void noFans(){
        loadingView.noFans(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent=new Intent(FansActiivty.this, InvitePagperActivity.class);
                startActivity(mIntent);

            }
        });
    }
}

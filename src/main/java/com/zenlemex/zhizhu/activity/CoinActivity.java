/*
 * Shows a single, unpaged list loaded from the user_api endpoint with ajax=yyg_list, under an
 * orange back bar. initView sets up the header, pull-down refresh and the loading view, then
 * starts the request. getInfo sends the request, and onResponse parses the reply into a CoinBean.
 * Each successful reply builds a fresh CoinAdapter from the bean's money value and fills it with
 * the bean's data list, so a refresh replaces everything rather than appending.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.CoinAdapter;
import com.zenlemex.zhizhu.bean.CoinBean;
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

public class CoinActivity extends BaseActivity {
    private LoadingView loadingView;
    private RecyclerView mHomeRecycler;
    /**
     * Created only in onResponse, once a reply succeeds; it is null until then.
     */
    private CoinAdapter mHomeAdapter;
    private PtrPuRongLayout mPtrFrame;


    @Override
    public int getRootViewId() {
        return R.layout.activity_fans;
    }

    private String type = "";

    private int page = 1;

    @Override
    public void initView() {
        findViewById(R.id.back).setBackgroundColor(getResources().getColor(R.color.orange));
        showBack();
        showTitle("0元限时购");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 45)));
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        type = getIntent().getStringExtra("type");
        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(
                        frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Pull-up never triggers, since the whole list arrives in one response.
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }
        });
        mHomeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Both loading-view actions repeat the same full request.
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

        // The loading state is shown before the first request goes out.
        loadingView.loading();
        getInfo(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the header is still refreshing on pause, it is closed 100ms later.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Every call cancels any earlier request and then sends the same two parameters. There is no
     * page value, so a refresh and the first load ask for the same data.
     */
    private void getInfo(boolean refresh) {
        cancelRequest();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", "user_api");
        map.put("ajax", "yyg_list");
        // If request reports that it could not send and the screen still exists, the refresh
        // header is closed after 100ms so it does not spin with no reply coming.
        if (!request(map)) {
            if (hasDestroy()) {
                return;
            }
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onResponse(ResponseInfo info) {
        // Replies that arrive after the screen is destroyed are dropped before any view is
        // touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(info);
        // Only user_api replies are handled; the refresh header is closed whatever the result.
        if (isDo(info.params, "user_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            if (info.isRequestOk) {
                try {
                    CoinBean list = JSON.parseObject(info.content, CoinBean.class);

                    // When isNull reports the data list as missing, the no-result state is shown
                    // and no adapter is set.
                    if (isNull(list.getData())) {
                        noFans();
                        return;
                    }
                    // A new adapter is made on each success, taking the money value from the same
                    // reply, and it is attached before data is added; the previous adapter is
                    // replaced.
                    mHomeAdapter = new CoinAdapter(CoinActivity.this, R.layout.item_jgq, list.getMoney());

                    mHomeRecycler.setAdapter(mHomeAdapter);

                    mHomeAdapter.addData(list.getData());
                    // Load-more stays off because the list is complete in one reply.
                    mHomeAdapter.setEnableLoadMore(false);

                    mHomeAdapter.notifyDataSetChanged();

                    loadingView.finish();
                } catch (Exception e) {
                    loadingView.fail();
                }
            } else {
                loadingView.fail();
            }
        }

    }

    /**
     * Shows the loading view's no-result state; used when the reply has no data.
     */
    private void noFans() {
        loadingView.noResult();
    }
}

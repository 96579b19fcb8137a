/*
 * Shows one category's goods in a two-column grid, fetched page by page with the "Newcatpost"
 * request whose "type" is the "ID" argument. getInfo builds each request, and onResponse either
 * replaces the list (page 1) or appends to it (later pages). The page field goes up on load-more
 * and back down when that later page fails. Pull-to-refresh, the loading view's retry actions and
 * the first show all call getInfo(true). Scrolling hides a floating element in MainActivity, shows
 * it again 1.5 seconds after scrolling stops, and reveals a back-to-top button far down the list.
 */
package com.zenlemex.zhizhu.fragment;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.adapter.NewAdapter;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 种类
 */
public class CategoryFragment extends BasePermFragment {

    private NewAdapter mHomeAdapter;
    private RecyclerView mHomeRecycler;
    private PtrPuRongLayout mPtrFrame;
    private LoadingView loadingView;
    /**
     * Category id from the "ID" argument, sent as the "type" parameter of every list request.
     */
    private String id = "";
    /**
     * Read and written by the scroll listener on the UI thread and by the delayed background
     * thread, hence volatile. It is true while the list is idle and false from the first scroll
     * movement until scrolling stops again.
     */
    private volatile boolean isStart = true;
    /**
     * Page number of the latest request: reset to 1 by a refresh and raised by one for each
     * load-more.
     */
    private int page = 1;
    @Override
    public void getParameters() {
        super.getParameters();
        id = getArguments().getString("ID");
    }

    @Override
    public void initView(final View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onReload() {
                getInfo(true);
            }

            @Override
            public void onRefresh() {
                getInfo(true);
            }
        });
        loadingView.loading();
        mPtrFrame = (PtrPuRongLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);
        // The frame handles only pull-down refresh, since checkCanDoLoadMore returns false; paging
        // is left to the adapter's load-more.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Any load-more in progress is ended first, so its footer does not keep spinning
                // while page 1 is reloaded.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }
        });
        mHomeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mHomeRecycler.setLayoutManager(manager); //设置布局管理器

        mHomeAdapter = new NewAdapter(getActivity(), R.layout.item_good, true);
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so a reply for page 3 arrives with the
                // field already at 3; onResponse lowers it again if that page fails.
                page++;
                getInfo(false);
            }
        }, mHomeRecycler);
        mHomeAdapter.setEnableLoadMore(true);
        mHomeRecycler.setAdapter(mHomeAdapter);
        mHomeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Past an estimated 5000 pixels of scrolling the top button appears, and a tap on
                // it jumps back to the first item.
                if(getScollYDistance()>5000){
                    rootView.findViewById(R.id.top).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.top).setOnClickListener(new SingleClickListener() {
                        @Override
                        protected void onSingleClick() {
                            mHomeRecycler.scrollToPosition(0);
                        }
                    });
                }else{
                    rootView.findViewById(R.id.top).setVisibility(View.GONE);
                }
                // Only the first movement of a scroll hides the floating element; later onScrolled
                // calls see isStart false and skip it.
                if (dy != 0 && isStart) {
                    isStart = false;
                    ((MainActivity)getActivity()).setFloatGone1();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStart = true;
                    // The wait runs on its own thread. After 1500 ms the element is shown only if
                    // isStart is still true, meaning no new scroll began in between. For example,
                    // a scroll that stops and restarts after 1 s sets isStart false, so the
                    // element stays hidden.
                    new Thread(new Runnable() {
                        //延迟
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                // getActivity is read after the wait, and the instanceof check
                                // also passes over a null activity.
                                Activity activity = getActivity();
                                if (isStart && activity instanceof MainActivity) {
                                    ((MainActivity) activity).setFloatVisiable1();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        getInfo(true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh still running when the fragment pauses is closed 100 ms later, so the pull
        // header does not stay open.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    private void getInfo(boolean isRefresh) {
        // Any pending request is cancelled first, so only the newest request's reply updates the
        // list.
        cancelRequest();
        if (isRefresh) {
            page = 1;
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", "Newcatpost");
        map.put("page", "" + page);
        map.put("px", "1");
        map.put("type", id);
        // When request returns false and the fragment is not destroyed, the pull header is closed
        // after 100 ms rather than waiting for a reply.
        if (!request(map)) {
            if (!hasDestroy()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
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
    public void onResponse(ResponseInfo ri) {
        // Replies can arrive after the fragment is destroyed; returning early keeps them away from
        // the views.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(ri);
        if (isDo(ri.params, "Newcatpost")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            mHomeAdapter.setEnableLoadMore(true);
            if (ri.isRequestOk) {
                try {
                    final HomeGoodBean info = JSON.parseObject(ri.content, HomeGoodBean.class);
                    // The page is read from the reply's own parameters, not from the field. A page
                    // 1 with null or empty data shows the no-result view and returns before the
                    // old items are cleared.
                    if (isParam(ri.params, "page", "1")) {
                        if(info.getData() == null){
                            loadingView.noResult();
                            return;
                        }
                        if(info.getData().size()<=0){
                            loadingView.noResult();
                            return;
                        }
                        mHomeAdapter.getData().clear();
                    }
                    mHomeAdapter.addData(info.getData());
                    // An empty later page stops load-more; a page with items re-enables it.
                    if (info.getData().size() == 0) {
                        mHomeAdapter.setEnableLoadMore(false);
                    }else{
                        mHomeAdapter.setEnableLoadMore(true);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    // With items listed the loading view is dismissed; an empty list shows the
                    // no-result view with a refresh option.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    }else{
                        loadingView.finish();
                    }
                } catch(Exception e){
                    // A parse error, including a page after 1 with no data, marks load-more as
                    // failed, and a failed later page is taken back so the next load-more asks for
                    // it again.
                    if (page > 1 && isParam(ri.params, "page", "" + page)) {
                        page--;
                    }
                    mHomeAdapter.loadMoreFail();
                }
            } else {
                // A failed request takes a later page back, and shows the error view only when
                // nothing is listed yet; otherwise the existing items stay.
                if (page > 1 && isParam(ri.params, "page", "" + page)) {
                    page--;
                }
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }
        }
    }

    @Override
    protected String[] getPermissions() {
        // Location permissions are handed to the base fragment; doPermissinosSuc does nothing once
        // they are granted.
        return PermissionConstant.PERMS_LOCATION;
    }

    @Override
    protected void doPermissinosSuc() {
    }

    //取滚动动的距离
    public int getScollYDistance() {
        // The cast holds because GridLayoutManager extends LinearLayoutManager. The distance is
        // the first visible position times that view's height, minus its top. For example,
        // position 6, height 400 and top -150 give 6 × 400 + 150 = 2550.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mHomeRecycler.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }
    @Override
    public int getRootViewId() {
        return R.layout.fragment_home;
    }
}

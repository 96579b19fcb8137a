/*
 * Shows one paged list of goods loaded from the network, with pull-to-refresh, load-more, a
 * back-to-top button and a full-page loading view. getParameters reads MaterialId and DO from the
 * arguments, initView wires the widgets and starts the first request, and getInfo builds each
 * request from DO, MaterialId and page. onResponse accepts replies whose do parameter matches DO.
 * It replaces the list on page one, appends on later pages, and steps page back when a later page
 * fails. The shared isStart flag links scrolling to hiding and re-showing the host activity's
 * floating view.
 */
package com.zenlemex.zhizhu.fragment;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.adapter.JGQAdapter;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class HotListFragment extends BaseFragment {

    private PtrPuRongLayout mPtrFrame;
    private RecyclerView mHomeRecycler;
    private JGQAdapter mHomeAdapter;

    /**
     * Filled from the arguments in getParameters; the empty defaults hold only until then.
     */
    private String MaterialId = "";
    private String DO = "";
    /**
     * True while the list is at rest; it is written on the UI thread and read from the delayed
     * worker thread, hence volatile.
     */
    private volatile boolean isStart = true;

    /**
     * Number of the page last requested: 1 on refresh, raised by load-more and lowered again when
     * that page fails.
     */
    private int page = 1;
    private LoadingView loadingView;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void getParameters(){
        super.getParameters();
        MaterialId = getArguments().getString("MaterialId");
        DO = getArguments().getString("DO");
    }

    @Override
    public void initView(final View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        rootView.findViewById(R.id.view).setVisibility(View.VISIBLE);
        mPtrFrame = (PtrPuRongLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);
        //下拉刷新
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Closes any pending load-more footer before the page-1 refresh request goes out.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Pull-up loading on the frame stays off; further pages come from the adapter's
                // load-more listener instead.
                return false;
            }
        });

        mHomeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // DO must already be set by getParameters. The third argument is true only for this one DO
        // value, which every page HotFragment creates uses.
        if(DO.equals("sshottop1111_api")){
            mHomeAdapter = new JGQAdapter(getContext(), R.layout.item_jgq, true);
        }else{
            mHomeAdapter = new JGQAdapter(getContext(), R.layout.item_jgq, false);
        }

        //上拉加载
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request is sent, so a failed reply must lower it again
                // (see onResponse).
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
                // The distance is recomputed on every scroll event; above 5000 px the back-to-top
                // button is shown.
                if (getScollYDistance() > 5000){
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


                // Only the first non-zero movement after rest hides the floating view. MaterialActivity
                // hosts this list too and has no floating view.
                if (dy != 0 && isStart && getActivity() instanceof MainActivity) {
                    isStart = false;
                    ((MainActivity) getActivity()).setFloatGone4();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a worker thread waits 1.5 s and re-shows the floating view
                // only if isStart is still true. For example, if scrolling resumes after 800 ms,
                // onScrolled sets isStart to false and the wait ends with nothing shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStart = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                // The activity is read after the wait because the fragment may
                                // have been detached during it; a null activity fails the
                                // instanceof test.
                                Activity activity = getActivity();
                                if (isStart && activity instanceof MainActivity) {
                                    ((MainActivity) activity).setFloatVisiable4();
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

        getInfo(true);

    }


    @Override
    public void onPause() {
        super.onPause();
        // A refresh still running when the fragment pauses is closed after 100 ms.
        if(mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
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
     * 加载商品列表
     */
    private void getInfo(boolean isRefresh) {
        // A refresh always asks for page 1; otherwise the current page value, already raised by
        // load-more, is sent.
        if(isRefresh){
            page = 1;
        }
        Map<String, String> param = new LinkedHashMap<>();
        // A DO containing ajax=material_list is split into do=tbapi plus ajax=material_list. DO
        // itself is rewritten so that the isDo check in onResponse compares against the do value
        // actually sent.
        if(DO.contains("ajax=material_list")){
            DO = "tbapi";
            param.put("do", "tbapi");
            param.put("ajax", "material_list");
        }else{
            param.put("do", DO);
        }
        // The same MaterialId goes out under two parameter names, MaterialId and material.
        param.put("page", page + "");
        param.put("MaterialId", MaterialId);
        param.put("material", MaterialId);

        // When request returns false, a refresh in progress is closed after 100 ms unless the
        // fragment is already destroyed.
        if(!request(param)){
            if (!hasDestroy()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                }, 100);
            }
        }

    }


    @Override
    public void onResponse(ResponseInfo rsp) {
        // Replies that arrive after destruction are dropped before any view is touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(rsp);

        // Replies whose parameters do not match this fragment's DO are ignored.
        if (isDo(rsp.params, DO)) {
            // Both the refresh header and the load-more footer are closed first, whatever the
            // outcome.
            if(mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();

            if (rsp.isRequestOk) {//获取成功
                try {
                    HomeGoodBean all = JSON.parseObject(rsp.content, HomeGoodBean.class);
                    // A page-1 reply with null or empty data shows the no-result view and returns,
                    // leaving the current list as it is. Otherwise the old items are cleared, so a
                    // refresh replaces the list.
                    if (isParam(rsp.params, "page", "1")) {
                        if(all.getData() == null) {
                            loadingView.noResult();
                            return;
                        }

                        if(all.getData().size() <= 0) {
                            loadingView.noResult();
                            return;
                        }

                        mHomeAdapter.getData().clear();
                    }


                    // On later pages, null or empty data ends load-more; any data is appended and
                    // load-more stays on.
                    if(all == null) {
                        mHomeAdapter.setEnableLoadMore(false);
                        mHomeAdapter.loadMoreEnd();
                    }else if (isNull(all.getData())) {
                        mHomeAdapter.setEnableLoadMore(false);
                        mHomeAdapter.loadMoreEnd();
                    }else{
                        mHomeAdapter.addData(all.getData());
                        mHomeAdapter.setEnableLoadMore(true);
                    }

                    mHomeAdapter.notifyDataSetChanged();
                    // An empty list here shows the no-result view with a refresh option; otherwise
                    // the loading view is dismissed.
                    if(mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    }else{
                        loadingView.finish();
                    }
                }catch (Exception e){
                    // A parse failure takes a later page back, so the next load-more asks for it
                    // again, and shows the failure view only when nothing is listed. Items
                    // already shown stay.
                    if (page > 1 && isParam(rsp.params, "page", "" + page)) {
                        page--;
                    }
                    if(mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }
            }else{
                // Example: load-more raises page from 2 to 3 and the request fails. The reply's
                // page is 3, so page drops to 2 and the next load-more asks for 3 again. A failed
                // page 1 leaves page at 1.
                if (page > 1 && isParam(rsp.params, "page", "" + page)) {
                    page--;
                }
                if(mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }
        }

    }

    /**
     * 获取滚动距离
     * @return 距离(px)
     */
    public int getScollYDistance() {
        // The distance is the first visible position times that item's height, minus its top
        // offset. For example, position 10, height 520 px and top -40 px give 5200 + 40 = 5240 px.
        LinearLayoutManager llm= (LinearLayoutManager)mHomeRecycler.getLayoutManager();
        int firstVisiblePos = llm.findFirstVisibleItemPosition();//第一个出现在屏幕上的item的下标
        View firstVisiableChildView = llm.findViewByPosition(firstVisiblePos);
        int itemHeight = firstVisiableChildView.getHeight();//每个item的高度
        return (firstVisiblePos) * itemHeight - firstVisiableChildView.getTop();//item的顶部坐标getTop()
    }

}

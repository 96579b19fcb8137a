/*
 * Shows a pull-to-refresh list of CommendBean items for the category passed in the "TYPE"
 * argument. initView wires the pull frame, the loading view's reload and refresh callbacks and the
 * first load into getInfo, which builds the "ajax_api" parameters and hands them to request. The
 * reply arrives in onResponse, which parses the JSON into the adapter and sets the loading view
 * state. Scrolling also toggles a back-to-top button and hides or re-shows the activity's floating
 * view, coordinated through the volatile isStart flag that a background thread reads.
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
import com.zenlemex.zhizhu.adapter.CommendAdapter;
import com.zenlemex.zhizhu.bean.CommendBean;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommendListFragment extends BaseFragment {
    private LoadingView loadingView;
    private PtrPuRongLayout mPtrFrame;
    private RecyclerView mHomeRecycler;
    private CommendAdapter mHomeAdapter;

    private String type = "";

    /**
     * True when no scroll movement has happened since the list last went idle; it is written on
     * the UI thread and read by the delayed background thread, hence volatile.
     */
    private volatile boolean isStart = true;
    private int page = 1;

    @Override
    public void getParameters() {
        super.getParameters();
        // The fragment must be created with an arguments bundle, because this value is sent as the
        // "types" request parameter.
        type = getArguments().getString("TYPE");
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(final View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        mPtrFrame = (PtrPuRongLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);
        // Pull-down refresh is allowed only when the content is scrolled to its top; load-more is
        // never offered because checkCanDoLoadMore returns false.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }
        });

        mHomeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mHomeRecycler.setLayoutManager(linearLayoutManager);
        mHomeAdapter = new CommendAdapter(getActivity(),R.layout.item_commend);
        mHomeAdapter.setEnableLoadMore(false);
        mHomeRecycler.setAdapter(mHomeAdapter);
        mHomeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows the back-to-top button past the threshold: with 200 px rows and the first
                // visible row at position 25 whose top is at -10, the distance is 25*200+10 =
                // 5010, so the button appears.
                if (getScollYDistance() > 5000) {
                    rootView.findViewById(R.id.top).setVisibility(View.VISIBLE);
                    // The click listener is set again on every scroll event past the threshold,
                    // replacing the previous one.
                    rootView.findViewById(R.id.top).setOnClickListener(new SingleClickListener() {
                        @Override
                        protected void onSingleClick() {
                            mHomeRecycler.scrollToPosition(0);
                        }
                    });
                } else {
                    rootView.findViewById(R.id.top).setVisibility(View.GONE);
                }
                // Only the first non-zero scroll after an idle state hides the floating view;
                // clearing isStart stops later scroll events from repeating the call.
                if (!(dy == 0)) {
                    if (isStart) {
                        isStart = false;
                        ((MainActivity) getActivity()).setFloatGone3();
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStart = true;

                    // After 1500 ms the floating view is re-shown only if no new scroll has
                    // cleared isStart and the fragment is still attached to a MainActivity; a
                    // detached fragment yields null, which fails the instanceof check.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                Activity activity = getActivity();
                                if (isStart && activity instanceof MainActivity) {
                                    ((MainActivity) activity).setFloatVisiable3();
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
        // Ends a refresh animation still running when the fragment pauses, after a 100 ms delay.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    private void getInfo(boolean b) {
        // A true flag resets the page counter to 1.
        if (b)
            page = 1;

        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", "ajax_api");
        params.put("types", type);
        params.put("type", "promote_list");

        // If request returns false, no reply will end the spinner, so it is stopped after 100 ms
        // unless the fragment has already been destroyed.
        if (!request(params)) {
            if (hasDestroy())
                return;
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


    @Override
    public void onResponse(ResponseInfo responseInfo) {
        // Returns before touching any views once the fragment is destroyed.
        if (hasDestroy())
            return;
        super.onResponse(responseInfo);
        // Handles only replies that isDo matches to the "ajax_api" call built in getInfo.
        if (isDo(responseInfo.params, "ajax_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            if (responseInfo.isRequestOk) {
                try {
                    List<CommendBean> beanList;
                    beanList = JSON.parseArray(responseInfo.content, CommendBean.class);
                    // A non-empty list replaces the old rows. An empty list keeps them: with 10
                    // old rows, noResult is shown and then replaced by finish, because the adapter
                    // still holds 10 rows.
                    if (beanList.size() > 0) {
                        mHomeAdapter.getData().clear();
                    } else {
                        loadingView.noResult();
                    }
                    mHomeAdapter.addData(beanList);
                    mHomeAdapter.notifyDataSetChanged();
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    } else {
                        loadingView.finish();
                    }
                } catch (Exception e) {
                    // A parse failure, including a null list, shows the failure state only when
                    // nothing is displayed, so earlier rows stay visible.
                    if (mHomeAdapter.getData().size() == 0)
                        loadingView.fail();
                }
            } else {
                if (mHomeAdapter.getData().size() == 0)
                    loadingView.fail();
            }
        }
    }


    /**
     * Estimates the scroll offset by assuming every row has the height of the first visible one:
     * position times height, minus that row's top. A visible child must exist, or the view lookup
     * returns null.
     */
    public int getScollYDistance() {
        int position = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mHomeRecycler.getLayoutManager();
        position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

}

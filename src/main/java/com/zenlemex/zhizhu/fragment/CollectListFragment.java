/*
 * Lists the logged-in user's saved goods with the "shoucanglist_api" request, and lets the user
 * re-send one item with "shoucang_api". onResume loads the list when a user is logged in;
 * otherwise it shows a login prompt that opens LoginActivity. isRequest stops later resumes from
 * loading again once a request has been sent. getInfo empties the list and then asks for the whole
 * list, with no paging. A successful "shoucang_api" reply reloads the list, and onActivityResult
 * removes the row at the position a finished activity returns.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.LoginActivity;
import com.zenlemex.zhizhu.adapter.CollectAdapter;
import com.zenlemex.zhizhu.bean.CollectBean;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class CollectListFragment extends BaseFragment {

    private CollectAdapter mHomeAdapter;
    private RecyclerView mHomeRecycler;
    private PtrPuRongLayout mPtrFrame;
    private LoadingView loadingView;

    @Override
    public void getParameters() {
        super.getParameters();

    }

    @Override
    public void initView(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.loading();
        mPtrFrame = (PtrPuRongLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Ends any load-more footer before the refresh reloads the list.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }
        });
        mHomeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(getContext())); //设置布局管理器

        mHomeAdapter = new CollectAdapter(getActivity(), R.layout.item_jgq);
        //添加监听器
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the child view R.id.ok send a request; the tapped row's fields are
                // copied into the "shoucang_api" parameters.
                if (view.getId() == R.id.ok) {
                    // The dialog stays up until the "shoucang_api" reply arrives, where
                    // dismissDialog closes it.
                    showDialog();
                    CollectBean.SclistBean dataBean = mHomeAdapter.getData().get(position);
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("do", "shoucang_api");
                    map.put("itemid", dataBean.getGoodsid());
                    map.put("title", dataBean.getTitle());
                    map.put("itemprice", dataBean.getItemprice());
                    map.put("itemendprice", dataBean.getItemendprice());
                    map.put("couponmoney", dataBean.getCouponmoney());
                    map.put("itemsale", dataBean.getItemsale());
                    map.put("pic_url", dataBean.getPicurl());
                    map.put("rate", dataBean.getRate());
                    request(map);
                }
            }
        });
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // getInfo ignores its argument and always fetches the full list, and load-more is
                // switched off just below.
                getInfo(false);
            }
        }, mHomeRecycler);
        mHomeAdapter.setEnableLoadMore(false);
        mHomeRecycler.setAdapter(mHomeAdapter);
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
    }
    /**
     * Set only after a list request is actually sent, and from then on onResume no longer
     * requests. Until then each resume checks the login state again, so coming back from
     * LoginActivity logged in loads the list.
     */
    private boolean isRequest = false;
    @Override
    public void onResume() {
        super.onResume();
        if (!isRequest) {
            if (isLogin(false)) {
                getInfo(true);
            }else{
                // Both the no-result hint and the login view ask the user to log in, and the
                // button opens LoginActivity.
                loadingView.setNoResultToast("您还未登录","请登录");
                loadingView.login("您还未登录", R.drawable.gxkj_mywj, "请登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh still running at pause is closed 100 ms later, so the pull header does not
        // stay open.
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
        // Items are cleared before sending, so the size checks in onResponse see an empty list
        // unless the reply adds items. The list is told, so it keeps no rows for them.
        mHomeAdapter.getData().clear();
        mHomeAdapter.notifyDataSetChanged();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", "shoucanglist_api");
        // When request returns false and the fragment is not destroyed, the pull header is closed
        // after 100 ms. isRequest stays false, so the next resume tries again.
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
        }else{
            isRequest = true;
        }
    }

    @Override
    public void onResponse(ResponseInfo ri) {
        // Replies that arrive after destroy are dropped before any view is touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(ri);
        if (isDo(ri.params, "shoucanglist_api")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            if (ri.isRequestOk) {
                try {
                    final CollectBean info = JSON.parseObject(ri.content, CollectBean.class);
                    // A reply with no items shows the no-result view and then, with the list still
                    // empty, also reaches noResultWithRefresh below. A reply with items replaces
                    // whatever is listed.
                    if(info.getSclist().size()<=0){
                        loadingView.noResult();
                    }else{
                        mHomeAdapter.getData().clear();
                    }
                    mHomeAdapter.addData(info.getSclist());

                    mHomeAdapter.notifyDataSetChanged();
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.noResultWithRefresh();
                    }else{
                        loadingView.finish();
                    }
                } catch (Exception e) {
                    // A parse failure shows the error view only while nothing is listed.
                    if (mHomeAdapter.getData().size() == 0) {
                        loadingView.fail();
                    }
                }
            } else {
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }
        } else if (isDo(ri.params, "shoucang_api")) {
            // Closes the dialog opened on tap whatever the outcome; only a successful reply
            // reloads the list.
            dismissDialog();
            if (ri.isRequestOk) {
                getInfo(true);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with a "position" extra removes that row; -1 is the default when no
        // position came back, and it leaves the list unchanged.
        if (requestCode == 1 && data != null && -1 != data.getIntExtra("position", -1)) {
            mHomeAdapter.getData().remove(data.getIntExtra("position", 0));
            mHomeAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
    }
}

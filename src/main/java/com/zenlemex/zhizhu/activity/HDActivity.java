/*
 * Shows a paged list of activity items that can be pulled to refresh, scrolled to load more, and
 * tapped to open in WebActivity. Pull-down refresh, the first load and both loading-view callbacks
 * call getInfo(true), which resets page to 1. The adapter's load-more callback increments page and
 * calls getInfo(false). onResponse reads the page parameter back from each response to decide
 * whether to replace or extend the list, so page is state shared between sending and receiving.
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

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.HDAdapter;
import com.zenlemex.zhizhu.bean.HDListBean;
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

/**
 * 官方活动
 */
public class HDActivity extends BaseActivity {

	private PtrPuRongLayout mPtrFrame;
	private RecyclerView mHomeRecycler;
	private HDAdapter mHomeAdapter;
	private LoadingView loadingView;

	private String type = "";
	/**
	 * Next page to request, starting at 1; it is incremented before each load-more and reset to 1
	 * by every refresh.
	 */
	private int page = 1;

	public void initView() {
		showBack();
		showTitle("官方活动");

		StatusBarUtil.setStatusBarTran(this, false);
		View view = findViewById(R.id.top_view);
		// From KITKAT on, the top bar gets the status bar height plus 45dp so it also covers the
		// area under the status bar; older versions get just 45dp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
		} else {
			view.setLayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
		}

		loadingView = (LoadingView) findViewById(R.id.loading_view);

		type = getIntent().getStringExtra("type");

		mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setPtrHandler(new PtrCustomHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Ends any load-more still in progress before page 1 is reloaded, so the footer is
				// not left in its loading state.
				mHomeAdapter.loadMoreComplete();
				getInfo(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
				return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, footer);
			}

			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				return false;
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {

			}
		});


		mHomeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
		mHomeRecycler.setLayoutManager(new LinearLayoutManager(this));
		mHomeAdapter = new HDAdapter(this, R.layout.item_hd);
		mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Page moves forward before the request is sent, so after page 1 the next
				// load-more asks for page 2.
				page++;
				getInfo(false);
			}
		}, mHomeRecycler);
		mHomeAdapter.setEnableLoadMore(true);
		mHomeRecycler.setAdapter(mHomeAdapter);
		mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(HDActivity.this,WebActivity.class);
				intent.putExtra("TITLE",mHomeAdapter.getData().get(position).getTitle());
				intent.putExtra("URL",mHomeAdapter.getData().get(position).getTurl());
				intent.putExtra("TITLEBAR",true);
				startActivity(intent);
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

	public int getRootViewId() {
		return R.layout.activity_notice;
	}

	public void onPause(){
		super.onPause();
		// If the screen is paused mid-refresh, the header is closed 100 ms later so it is not left
		// spinning.
		if(mPtrFrame != null && mPtrFrame.isRefreshing()){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPtrFrame.refreshComplete();
				}
			}, 100);
		}
	}

	public void initData() {

	}

	/**
	 * Builds the list request for the current page and sends it through request; a refresh sets
	 * page to 1 first, so its response is treated as a first page and replaces the list.
	 */
	private void getInfo(boolean isRefresh) {
		cancelRequest();
		if(isRefresh)
			page = 1;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("do", "ajax_api");
		params.put("type", "fghuofong_list");
		params.put("page", page + "");
		// When request returns false, the refresh header is closed here after 100 ms instead of by
		// onResponse, unless the activity is already destroyed.
		if (!request(params)) {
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
	public void onResponse(ResponseInfo responseInfo) {
		if (hasDestroy()) return;
		super.onResponse(responseInfo);

		// Only ajax_api responses are handled; the refresh header and the load-more footer are
		// both closed whether the request succeeded or not.
		if(isDo(responseInfo.params, "ajax_api")){
			if(mPtrFrame.isRefreshing()){
				mPtrFrame.refreshComplete();
			}
			mHomeAdapter.loadMoreComplete();
			if(responseInfo.isRequestOk){
				HDListBean listBean = JSON.parseObject(responseInfo.content, HDListBean.class);
				//直接清空
				if(isParam(responseInfo.params, "page", "1")){
					// A first page for which isNull holds shows the no-result view and returns
					// before the adapter is touched.
					if(isNull(listBean.getData())){
						loadingView.noResult();
						return;
					}else {
						mHomeAdapter.getData().clear();
					}
				}
				mHomeAdapter.addData(listBean.getData());
				// An empty page ends load-more; for example, if page 3 returns no items, no page 4
				// is requested.
				if (listBean.getData().size() == 0){
					mHomeAdapter.loadMoreEnd();
				}
				mHomeAdapter.notifyDataSetChanged();

				// The view state follows the whole list, not just this page: an empty combined
				// list shows noResultWithRefresh, otherwise finish is called.
				if(mHomeAdapter.getData().size() == 0){
					loadingView.noResultWithRefresh();
				}else{
					loadingView.finish();
				}
			}else{
				// A failed request keeps items already shown; the fail view appears only when the
				// list is empty. A later page that failed is asked for again by the next load-more.
				if (page > 1) page--;
				if(mHomeAdapter.getData().size() == 0){
					loadingView.fail();
				}
			}
		}
	}

}

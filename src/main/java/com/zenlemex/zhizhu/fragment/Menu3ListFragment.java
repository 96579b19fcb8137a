/*
 * Shows the sub-entries of one category as a two-column grid and opens a list screen when one is
 * tapped. getParameters reads the entry index and whether the host is a parent fragment or an
 * activity. initView then takes the data from Menu3Fragment.getList or Menu3Activity.getList, with
 * no request of its own.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.JGQListActivity;
import com.zenlemex.zhizhu.activity.Menu3Activity;
import com.zenlemex.zhizhu.adapter.Menu3Adapter;
import com.zenlemex.zhizhu.bean.Menu3Bean;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

public class Menu3ListFragment extends BaseFragment {

    private RecyclerView mHomeRecycler;
    private Menu3Adapter mHomeAdapter;

    private LoadingView loadingView;

    private int POSITION = 0;
    private boolean isFragment = false;

    @Override
    public void getParameters() {
        super.getParameters();

        // Both arguments come from the creator's Bundle, as in Menu3Fragment.setCat.
        POSITION = getArguments().getInt("POSITION");
        isFragment = getArguments().getBoolean("IS_FRAGMENT");
    }

    @Override
    public void initView(View view) {

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        mHomeRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        mHomeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mHomeAdapter = new Menu3Adapter(getContext(), R.layout.item_menu3);
        mHomeAdapter.setEnableLoadMore(true);
        mHomeRecycler.setAdapter(mHomeAdapter);

        // The casts require the parent fragment to be a Menu3Fragment when isFragment is true, and
        // the host activity to be a Menu3Activity otherwise.
        if (isFragment)
            mHomeAdapter.setNewData(((Menu3Fragment) getParentFragment()).getList(POSITION));
        else
            mHomeAdapter.setNewData(((Menu3Activity) getActivity()).getList(POSITION));


        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // An analytics event is logged on every tap before the list screen is opened.
                MobclickAgent.onEvent(getActivity(), "XN_CZG_SUB_PAGE_TIMES");

                Intent intent = new Intent(getContext(), JGQListActivity.class);
                // The tapped item's id and title are passed as the "zqtype" and "title" extras.
                intent.putExtra("zqtype", mHomeAdapter.getData().get(position).getId());
                intent.putExtra("title", mHomeAdapter.getData().get(position).getTitle());
                startActivity(intent);
            }
        });

        // When isNull holds for the adapter data, the empty state is shown instead of the grid.
        if (isNull(mHomeAdapter.getData()))
            loadingView.noResult();
        else
            loadingView.finish();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_recycler2;
    }

    /**
     * Left empty because initView already fills the grid from data the host loaded.
     */
    @Override
    public void initData() {

    }
}

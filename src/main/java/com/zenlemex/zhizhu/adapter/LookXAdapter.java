/*
 * Binds one dated group per row. It sets the date text, then fills a nested three-column grid with
 * the group's entries through a new LookAdapter.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.LookBean;

public class LookXAdapter extends BaseQuickAdapter<LookBean.LookDataBeanX, BaseViewHolder> {
    private Context mContext;

    public LookXAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LookBean.LookDataBeanX item) {
        helper.setText(R.id.date,item.getTime());

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recycler_view);
        // A new layout manager and inner adapter are made on every bind and replace whatever a
        // recycled row held, so the inner grid always shows this group's entries.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        LookAdapter adapter = new LookAdapter(mContext, R.layout.item_look);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(item.getData());
    }
}

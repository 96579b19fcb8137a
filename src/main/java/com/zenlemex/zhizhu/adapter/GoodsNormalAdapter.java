/*
 * Adapter for SubCategoriesBean rows whose convert reads no item fields, so each row shows its
 * layout exactly as inflated.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.bean.SubCategoriesBean;

public class GoodsNormalAdapter extends BaseQuickAdapter<SubCategoriesBean, BaseViewHolder> {

    private Context mContext;

    public GoodsNormalAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, SubCategoriesBean item) {
    }
}

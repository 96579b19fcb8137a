/*
 * Shows a list of plain strings, one per row, by putting each string into the row's content
 * TextView; the stored context is never read during binding.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;

public class SearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;

    public SearchAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.mContext = context;


    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.content,item);

    }
}
